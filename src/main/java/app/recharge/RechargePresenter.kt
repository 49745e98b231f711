/*
 * Loads a friend-invite campaign when the view attaches, stores its code, discount amount and
 * description as public state, then closes the view and passes those values to showResult. Because
 * code and description are lateinit, reading them before the request succeeds throws.
 */
package app.recharge

import android.content.SharedPreferences
import app.analytics.ChatManager
import app.api.ApiService
import app.model.UserManager
import presenter.BasePresenter

class RechargePresenter(
    service: ApiService,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) :
    BasePresenter<RechargeView>(service) {

    var amount = 0
    lateinit var code: String
    lateinit var description: String

    override fun onAttach(firstAttach: Boolean) {
        view?.hideKeyboard()
        // The error lambda is empty, so nothing in this presenter reacts to a failed request.
        subscribeWithErrorIgnorer(
            getService().getFriendInviteCampaign(),
            handle = { response ->
                code = response.code
                amount = response.discountAmount.toInt()
                description = response.description
                view?.finishView()
                view?.showResult(amount, description, code)
            },
            error = { _, _ -> },
            showLoading = true
        )
    }

    override fun onStart(firstStart: Boolean) {
    }

    override fun onStop() {
    }

    companion object
}
