/*
 * Redirection for appointment "/selection/session" links, opening date selection for sessions.
 */
package app.analytics

object SessionSelectionRedirection : Redirection()
