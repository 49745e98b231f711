/*
 * Stateless Redirection singleton, compared by identity since it carries nothing.
 */
package app.analytics

object VideoSessionReset : Redirection()
