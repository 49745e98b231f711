/*
 * Asks, on the first attach only, for the psychologists that match the user, and routes the answer
 * to one of three view outcomes. In the change flow the provider type comes from the user instead
 * of the constructor. showMessage turns a backend message into an info dialog.
 */
package app.matching

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog2
import app.model.SelectPsychologistV3Request
import app.model.UserManager
import com.mivabex.R
import presenter.BasePresenter

/**
 * Presenter of the matching screen: asks for the psychologists that fit the user's answers. The
 * screen goes on to the choice when there are some, to the post-match screen when the backend
 * matched directly, and shows the backend's message otherwise.
 */
class MatchPresenter(
    service: ApiService,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val isChangePsychologist: Boolean,
    private val providerTypeId: Int,
    private val from: String
) : BasePresenter<PsychologistListView>(service) {

    override fun onAttach(firstAttach: Boolean) {
        if (!firstAttach) return
        // The local name shadows the property. In the change flow it is the user's current
        // provider type as an Int, or null when the user has none.
        val providerTypeId = if (isChangePsychologist) userManager.user.currentProviderTypeId?.toInt() else providerTypeId
        // On failure only the change flow shows its empty state. Otherwise nothing is shown,
        // because the request is silent.
        requestSilently(getService().selectPsychologistV3(SelectPsychologistV3Request(1, isChangePsychologist, providerTypeId)), {
            // Offered providers take priority over a direct match. For example, a non-empty list
            // with matchDirectly true still shows the list.
            when {
                it.providers.isNotEmpty() -> view?.showPsychologists(it.providers, isChangePsychologist, it.showNextButton)
                it.matchDirectly -> view?.hideLoading()
                else -> view?.showMessage(it.message)
            }
        }, { _, _ ->
            if (isChangePsychologist) view?.showEmptyState5()
        })
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    /** Continue with no psychologist to offer shows why. */
    fun showMessage(message: String?) {
        // A null message is shown as empty text.
        view?.showAlertDialogInfo(
            view?.resources2?.getString(R.string.alert_button_text),
            message ?: "",
            positiveButtonText = view?.resources2?.getString(R.string.done_button_text),
            dialogActionListener = object : MessageDialog2.DialogActionListener() {}
        )
    }
}
