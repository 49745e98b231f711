/*
 * Parameterless redirection for "saved_cards" links, opening the registered cards screen.
 */
package app.analytics

object SavedCardsRedirection : Redirection()
