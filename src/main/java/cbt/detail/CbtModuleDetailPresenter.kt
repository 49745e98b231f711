/*
 * Presenter for a CBT module detail screen. On attach it fetches the module for moduleId, wraps
 * each day in a ModuleDetailItem and hands the list to the view. Exit and reset both open a
 * confirm dialog; a positive click first sends the event with the module name to Analytics,
 * Insider and Mixpanel, then acts. Reset calls the reset endpoint and, only if that succeeds,
 * refetches the module the same way loadModule does. contentItems is the shared list that every
 * successful load clears and refills, and openModule and openSection build web URLs that carry the
 * user's jwt and culture.
 */
package cbt.detail

import android.content.Context
import android.content.SharedPreferences
import app.analytics.Analytics
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.ConfirmDialog
import app.model.AllCbtContentModel
import app.model.UserManager
import app.pridezo.ModuleDetailItem
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.BasePresenter

class CbtModuleDetailPresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences,
    private val context: Context?,
    private val moduleId: String,
    private val name: String
) :
    BasePresenter<CbtModuleDetailView>(service) {

    companion object {
    }

    /**
     * The same list instance is handed to showResponse on every load, so it is refilled in place
     * rather than reassigned.
     */
    private val contentItems = arrayListOf<Any>()

    /**
     * Nothing is tracked or closed unless the positive button is clicked.
     */
    fun confirmExit(isReadOnly: Boolean) {
        view?.let {
            it.showAlertDialogDelete(
                "Cevaplarınız Kaydedilmeyecek",
                "Sayfayı kaydetmeden çıkış yaparsanız bu sayfadaki cevaplarınız kaydedilmeyecektir. ",
                null,
                "Çıkış Yapın",
                "Vazgeçin",
                object : ConfirmDialog.ConfirmDialogListener() {
                    override fun onPositiveClick() {
                        Analytics.trackIcbtExit(
                            name
                        )

                        Insider.Instance.tagEvent("icbt_exit_clicked")
                            .addParameterWithString("name", name)
                            .build();

                        val properties = JSONObject()
                        properties.put("name", name)
                        MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("icbt_exit_clicked", properties)

                        // The view closes only after all three trackers have been called, so the
                        // exit event is recorded before the screen goes away.
                        view?.closeView2()
                    }
                }
            )
        }
    }

    fun loadModule() {

        view?.hideKeyboard()


        // The success and error callbacks both call finishView and setProgressVisible(true), so
        // the view leaves its loading state either way; only success changes contentItems.
        requestSilently(
            getService().getCbtClientModule(moduleId),
            { response ->
                contentItems.clear()
                // The order of the days is kept: a response with 3 days yields 3 ModuleDetailItem
                // entries in the same order.
                contentItems.addAll(response.days.map { toContentItem(it) })
                view?.finishView()
                view?.setProgressVisible(true)
                view?.showResponse(response, contentItems)
            },
            { message, code ->
                view?.finishView()
                view?.setProgressVisible(true)
            }
        )
    }

    fun confirmReset() {
        view?.let {
            it.showAlertDialogDelete(
                "Cevaplarınız Sıfırlanacak",
                "Modülü ve cevaplarınızı sıfırlamak istediğinize emin misiniz? ",
                null,
                "Sıfırlayın",
                "Vazgeçin",
                object : ConfirmDialog.ConfirmDialogListener() {
                    override fun onPositiveClick() {
                        Analytics.trackIcbtReset(
                            name
                        )
                        Insider.Instance.tagEvent("icbt_reset_clicked")
                            .addParameterWithString("name", name)
                            .build();
                        val properties = JSONObject()
                        properties.put("name", name)
                        MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )
                            .track("icbt_reset_clicked", properties)

                        // Progress is switched off before the reset request, and every completion
                        // path below switches it back on.
                        view?.setProgressVisible(false)
                        view?.hideKeyboard()

                        // Reload the module once the reset has gone through
                        requestWithBaseResponse(
                            getService().resetCbtClient(moduleId),
                            { baseResponse ->

                                requestSilently(
                                    getService().getCbtClientModule(moduleId),
                                    { response ->
                                        contentItems.clear()
                                        // This is the same refresh as loadModule, nested so the
                                        // module is fetched again only after the reset request
                                        // succeeds.
                                        contentItems.addAll(response.days.map { toContentItem(it) })
                                        view?.finishView()
                                        view?.setProgressVisible(true)
                                        view?.showResponse(response, contentItems)
                                    },
                                    { message, code ->
                                        view?.finishView()
                                        view?.setProgressVisible(true)
                                    }
                                )

                            },
                            { message, code ->
                                view?.finishView()
                                // If the reset fails, the refetch is skipped and the items already
                                // shown stay in place.
                                view?.setProgressVisible(true)
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * Wraps one day model so that the list holds ModuleDetailItem entries for the view.
     */
    private fun toContentItem(cbtModulesDetailContentModel: AllCbtContentModel): ModuleDetailItem {
        return ModuleDetailItem(cbtModulesDetailContentModel)
    }

    /**
     * Nothing is inserted between environmentUrl and moduleId, so environmentUrl must end with a
     * separator. For example, base "env/" and id "7" give "env/7?token=<jwt>&culture=<culture>",
     * opened with readOnly false.
     */
    fun openModule(moduleId: String, environmentUrl: String) {
        view?.loadUrl2(
            environmentUrl + moduleId + "?token=" + userManager.jwt + "&culture=" + userManager.user.culture,
            false
        )
    }

    /**
     * Every attach, not just the first, triggers a fresh load.
     */
    override fun onAttach(firstAttach: Boolean) {
        loadModule()
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {

    }

    /**
     * Uses the same scheme as openModule with day and section added as path segments. For example,
     * day 2 and section 5 give base + moduleId + "/2/5?token=...", opened with readOnly true.
     */
    fun openSection(moduleId: String, dayNumber: Int, sectionId: Int, environmentUrl: String) {
        var contentDay = dayNumber
        var sectionDay = sectionId
        view?.loadUrl2(
            environmentUrl + moduleId + "/" + contentDay + "/" + sectionDay + "?token=" + userManager.jwt + "&culture=" + userManager.user.culture,
            true
        )
    }

}
