/*
 * Wraps one FaqModel as a single entry of the FAQ list.
 */
package faq

import app.model.FaqModel

data class FaqItemDetail(val faqModel: FaqModel) {
    override fun toString(): String = "Detail(faqModel=$faqModel)"
}
