/*
 * Invite-a-friend screen driven by RechargePresenter through RechargeView. The copy and share
 * buttons are wired only when the presenter calls showResult with the reward amount, the
 * description and the user's code. Copy puts the bare code on the clipboard. Share sends the
 * description followed by an invite link built from the code. Each action also reports its own
 * analytics event.
 */
package com.mivabex.profile.friendInvite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import analytics.PlaceholderModule
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.recharge.RechargePresenter
import app.recharge.RechargeView
import app.util.getMivabexApp
import com.mivabex.R
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory

/**
 * Invite a friend: the user's invite code, what the friend gets with it, and ways to pass it on.
 */
class FriendInviteActivity : BaseActivity<RechargePresenter, RechargeView>(), RechargeView {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, FriendInviteActivity::class.java)
    }

    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectFriendInviteActivity(this)
    }

    override fun createPresenter() = object : PresenterFactory<RechargePresenter> {
        override fun create() = RechargePresenter(service, userManager, chatManager, sharedPreferences)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_invite)
        setupBase(title = getString(R.string.profile_invite_friend_text), hasParent = true)
        hideCustomerBottomNav()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun showResult(amount: Int, description: String, code: String) {
        // The amount is formatted into the resource's placeholder, so 50 is shown in place of the
        // number argument.
        findViewById<HWTextView>(R.id.friendInviteAmountText).text = getString(R.string.friend_invite_amount_text, amount)
        findViewById<HWTextView>(R.id.friendInviteDescriptionText).text = description
        findViewById<HWTextView>(R.id.friendInviteCodeText).text = code
        // The link is built once per showResult call from the code and a fixed app link. The share
        // text uses it; the copied text does not.
        val inviteLink = getString(R.string.friend_invite_link, code, "http://applink.example/app")
        findViewById<HWTextView>(R.id.friendInviteCopyButton).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the code is copied, not the link. "code" is just the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText("code", code))
            Toast.makeText(applicationContext, R.string.friend_invite_toast_message, Toast.LENGTH_SHORT).show()
            EventTracker.trackInviteFriendCodeCopied()
        }
        findViewById<HWTextView>(R.id.friendInviteShareButton).setOnClickListener {
            // A newline joins the description and the link. For example, "Get a session" and link
            // L become "Get a session\nL". The chooser reuses the screen title.
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$description\n$inviteLink")
            startActivity(Intent.createChooser(share, getString(R.string.profile_invite_friend_text)))
            EventTracker.trackInviteFriendShareCode()
        }
    }
}
