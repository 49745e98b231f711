/*
 * Declares ReadyState, a singleton object extending Redirection with no members of its own.
 */
package app.analytics

object ReadyState : Redirection()
