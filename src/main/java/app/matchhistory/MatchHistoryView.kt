/*
 * Screen calls the match history presenter makes: a list of history rows and three profile slots,
 * each filled with image URL, name and title.
 */
package app.matchhistory

import app.base.view.AlertDialogView
import app.pridezo.MatchHistoryItem

interface MatchHistoryView : AlertDialogView {
  fun showItems(items: ArrayList<MatchHistoryItem>)

  fun showSecondProfile(imageUrl: String, profileText: String, profileTitle: String)

  fun showThirdProfile(imageUrl: String, profileText: String, profileTitle: String)

  fun showFirstProfile(imageUrl: String, profileText: String, profileTitle: String)
}
