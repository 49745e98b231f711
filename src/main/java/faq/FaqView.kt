/*
 * Contract for a screen that displays the FAQ entries from FaqPresenter.
 */
package faq

import app.base.view.AlertDialogView

interface FaqView : AlertDialogView {
    fun showFaqItems(faqItemsDetail: ArrayList<FaqItemDetail>)
}
