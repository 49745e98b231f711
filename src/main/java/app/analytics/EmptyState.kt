/*
 * Stateless singleton Redirection; every EmptyState reference is one instance.
 */
package app.analytics

object EmptyState : Redirection()
