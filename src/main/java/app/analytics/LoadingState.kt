/*
 * Stateless singleton Redirection; every LoadingState reference is one instance.
 */
package app.analytics

object LoadingState : Redirection()
