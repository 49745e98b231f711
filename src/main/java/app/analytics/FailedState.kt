/*
 * Declares FailedState, a singleton object extending Redirection with no members of its own.
 */
package app.analytics

object FailedState : Redirection()
