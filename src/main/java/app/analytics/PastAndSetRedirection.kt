/*
 * Parameterless redirection for appointment "/past_and_set" links, opening sessions and
 * appointments.
 */
package app.analytics

object PastAndSetRedirection : Redirection()
