/*
 * Stateless singleton Redirection; every IdleState reference is one instance.
 */
package app.analytics

object IdleState : Redirection()
