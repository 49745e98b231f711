/*
 * Redirection for subscription "/selection" links, opening subscription selection without a promo
 * code.
 */
package app.analytics

object SubscriptionSelectionRedirection: Redirection()
