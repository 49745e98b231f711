/*
 * Stateless singleton Redirection; every ClosedState reference is one instance.
 */
package app.analytics

object ClosedState : Redirection()
