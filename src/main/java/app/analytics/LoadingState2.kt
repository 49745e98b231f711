/*
 * Declares LoadingState2, a singleton object extending Redirection with no members of its own.
 */
package app.analytics

object LoadingState2 : Redirection()
