/*
 * Declares IdleState2, a singleton object extending Redirection with no members of its own.
 */
package app.analytics

object IdleState2 : Redirection()
