/*
 * Supplies a cancel listener for VerifiedInfoDialog that ignores cancellation.
 */
package com.mivabex.auth.registration.postpsychologistmatch

import app.dialog2.VerifiedInfoDialog

class NoOpCallback : VerifiedInfoDialog.CancelListener {
    override fun onCancel() {

    }
}
