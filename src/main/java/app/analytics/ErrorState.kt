/*
 * Stateless singleton Redirection; every ErrorState reference is one instance.
 */
package app.analytics

object ErrorState : Redirection()
