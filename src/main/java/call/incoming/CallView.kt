/*
 * View side of the incoming call screen: caller details, answer buttons, progress, closing, and
 * moving to the call screen with a matched local receiver.
 */
package call.incoming

import app.base.view.AlertDialogView
import app.model.LocalReceiver

interface CallView : AlertDialogView {

    fun hideProgress()

    fun dismissCall()

    fun openCallScreen(sessionId: String, token: String, chatSessionId: Int, isTrial: Boolean, fromLock: Boolean, localReceiver: LocalReceiver)

    fun showCallerDetails(callTitle: String, callerImageUrl: String, callerInfo: String)

    fun showAnswerButtons()

    fun hideCallScreen()
}
