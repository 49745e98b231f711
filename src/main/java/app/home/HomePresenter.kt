/*
 * Presents the home screen on top of BasePresenter. On every start it writes the language,
 * platform and version headers into NetworkModule2.HeaderStore and then shows the content, and on
 * stop it hides the view. The remaining methods are called by the view to save a base URL
 * override, prompt for notification permission, load the constructor's uri or show the error view.
 * Every view call goes through getView()?, so it does nothing while no view is attached.
 */
package app.home

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import app.analytics.ChatManager
import analytics.NetworkModule2
import app.api.ApiService
import app.dialog.MessageDialog
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter
import java.util.Locale

open class HomePresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val uri: String?
) : BasePresenter<HomeView>(service) {

    override fun onAttach(firstAttach: Boolean) {}

    /**
     * Runs on every start, not only the first, so the headers are rewritten each time the screen
     * starts.
     */
    override fun onStart(firstStart: Boolean) {
        setHeadersAndRefreshView()
    }

    override fun onStop() {
        getView()?.setVisible(false)
    }

    private fun setHeadersAndRefreshView() {
        // Access language preference
        val languageCode = sharedPreferences.getString("languageKey", "en") ?: "en"

        // Access country preference
        val countryCode = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"


        val headerStore = NetworkModule2.HeaderStore
        // Example: stored "pt" and "BR" produce the Accept-Language header "pt-BR".
        headerStore.setAcceptLanguage(languageCode+"-"+countryCode)
        headerStore.setClientPlatform("0")
        headerStore.setClientVersion("3.2.0")

        refreshView()
    }

    private fun refreshView() {
        getView()?.dismissProgress()
        getView()?.setVisible(true)
        getView()?.showContent()
    }

    fun saveUrl(data: String) {
        // Written under "newUrl", which NetworkModule2.provideRetrofit reads only when it builds
        // the Retrofit singleton.
        sharedPreferences.edit().putString("newUrl", data).apply()
    }

    fun showOpenNotificationsAlert() {
        // Requires a non-null context: with none, isGranted is null and the !! below throws a
        // NullPointerException.
        val isGranted = context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }
        if (!isGranted!!) {
            getView()?.let { view ->
                // The third and the last parameter keep their default values
                view.showAlertDialogAction(
                    getView()?.resources2?.getString(R.string.alert_button_text) ?: "",
                    getView()?.resources2?.getString(
                        R.string.home_open_notifications_alert_dialog_message
                    ) ?: "",
                    positiveButtonText = getView()?.resources2?.getString(
                        R.string.video_call_permission_denied_dialog_positive_button_text
                    ),
                    negativeButtonText = getView()?.resources2?.getString(
                        R.string.video_call_permission_denied_dialog_negative_button_text
                    ),
                    dialogActionListener = object : MessageDialog.MessageActionListener() {
                        // Only the positive button leads anywhere; the negative callback is empty.
                        override fun onPositive() {
                            getView()?.openNotificationSettings()
                        }

                        override fun onNegative() {
                        }

                    }
                )
            }
        }
    }

    fun openUrl() {
        // Passes the constructor's uri through unchanged, including null.
        getView()?.loadUrl(uri)

    }

    /**
     * Only switches the view to its error state; no request is made here.
     */
    fun retryLoad() {
        getView()?.showErrorView()
    }
}
