/*
 * Presenter that runs whenever its view attaches. It asks the view to download the file at the
 * path and name passed in, then shows styled text built from a string resource. onStart and onStop
 * do nothing.
 */
package app.chat.view

import android.content.SharedPreferences
import android.text.Spanned
import app.analytics.HtmlUtil
import app.api.ApiService
import com.mivabex.R
import presenter.BasePresenter

class PreContractPresenter( service: ApiService,
                            private val sharedPreferences: SharedPreferences,
                            private val filePath :String,
                            private val fileName :String
) : BasePresenter<PreContractView>(service) {

    /**
     * This ignores firstAttach, so each reattachment requests the download again and re-renders
     * the content.
     */
    override fun onAttach(firstAttach: Boolean) {
        view?.showContent(getPreContractContent())
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {}

    fun getFileUrl() = filePath
    fun getName() = fileName
    /**
     * The download is requested before the text is built, so the file fetch is started even though
     * the returned text does not depend on it.
     */
    private fun getPreContractContent(): Spanned{
        view?.downloadFile(getFileUrl(),getName())
        return buildPreContractContent()
    }

    private fun buildPreContractContent(): Spanned {
        val firstPart = HtmlUtil.toSpanned(view?.getResources2()?.getString(R.string.payment_sales_pre_contract_content))
        return firstPart
    }
}
