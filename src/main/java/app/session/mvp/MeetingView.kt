/*
 * Lets a presenter show the pre-meet screen with a flag, or retry.
 */
package app.session.mvp

import app.base.view.AlertDialogView

interface MeetingView : AlertDialogView {

    fun showPreMeetScreen(showPreMeetScreen : Boolean)

    fun showRetry()

}
