/*
 * Lets the user choose a new username by typing it twice, and passes every edit, focus loss and
 * submit tap to UsernameChangePresenter. The presenter answers through the UsernameChangeView
 * callbacks here (setSubmitEnabled, showError, clearConfirmError), so this class keeps no
 * validation state of its own. Each view is looked up with findViewById at the moment it is
 * needed, so setupViews and setupListeners only work after onCreate has called setContentView.
 * Adjust is told when the screen pauses and resumes.
 */
package com.mivabex.profile.update

import account.UsernameChangePresenter
import account.UsernameChangeView
import analytics.PlaceholderModule
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.base.view.BaseActivity
import app.ids.ViewIds
import app.util.getMivabexApp
import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import presenter.PresenterFactory

class UsernameUpdateActivity : BaseActivity<UsernameChangePresenter, UsernameChangeView>(), UsernameChangeView {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UsernameUpdateActivity::class.java)
        }
    }

    /**
     * On blur, an empty field loses its end-icon tint and the presenter re-checks the confirm
     * field, because a changed new name can break a confirmation typed earlier. On focus, the icon
     * turns gray. The cast holds because this handler is only attached to the inner HWEditText.
     */
    private fun onUsernameFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).clearEndIconTint()
            }
            presenter?.validateConfirmIfTyped()
        } else {
            findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).setDefaultIconTint(
                ContextCompat.getColor(
                    applicationContext, R.color.colorGray))
        }
    }

    /**
     * Works like the new-username handler, but on blur it asks the presenter to check that the two
     * entries match.
     */
    private fun onConfirmFocusChanged(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).clearEndIconTint()
            }
            presenter?.validateConfirmMatch()
        } else {
            findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).setDefaultIconTint(
                ContextCompat.getColor(
                    applicationContext, R.color.colorGray))
        }
    }

    override fun injectDependencies() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectUsernameUpdateActivity(this)
    }

    /**
     * create() reads service and userManager when it is called, not when the factory is built, so
     * both must already be assigned by then.
     */
    override fun createPresenter(): PresenterFactory<UsernameChangePresenter> {
        return object : PresenterFactory<UsernameChangePresenter> {
            override fun create(): UsernameChangePresenter {
                return UsernameChangePresenter(service, userManager)
            }
        }
    }

    /**
     * Shares one error text view for all messages; clearConfirmError hides it again.
     */
    override fun showError(message: String) {
        findViewById<HWTextView>(ViewIds.usernameErrorText).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.usernameErrorText).text = message
    }

    /**
     * The current-username field shows the stored username only as hint text and gets its own
     * hint, title and stroke colors, so it looks different from the two editable fields. Every
     * findViewById result is cast to a non-null type, so calling this before the layout is set
     * throws.
     */
    override fun setupViews() {
        findViewById<HWTextInputLayout>(ViewIds.currentUsernameInput).setHintText(userManager.user.username)

        findViewById<HWTextInputLayout>(ViewIds.currentUsernameInput).setInputTitle(
            resources.getString(R.string.update_username_username_text))
        (findViewById<HWTextInputLayout>(ViewIds.currentUsernameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText)
            .setHintTextColor(ContextCompat.getColor(this, R.color.colorText30Trans))
        (findViewById<HWTextInputLayout>(ViewIds.currentUsernameInput).findCachedView(ViewIds.hwInputTitleView) as AppCompatTextView)
            .setTextColor(ContextCompat.getColor(this, R.color.colorText))
        (findViewById<HWTextInputLayout>(ViewIds.currentUsernameInput).findCachedView(ViewIds.hwTextInputLayout) as TextInputLayout)
            .boxStrokeColor = ContextCompat.getColor(this,
            R.color.colorBorderGray)

        findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).setInputTitle(
            resources.getString(R.string.update_username_new_username_text))
        (findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { v, hasFocus ->
            onUsernameFocusChanged(
                v,
                hasFocus) }

        findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).setInputTitle(
            resources.getString(R.string.update_username_new_username_confirm_text))
        (findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { v, hasFocus ->
            onConfirmFocusChanged(
                v,
                hasFocus) }

        (findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            // Old messages are cleared first so they don't stay next to text that has changed. The
            // whole current text, not the changed part, goes to the presenter.
            override fun afterTextChanged(s: Editable?) {
                findViewById<HWTextInputLayout>(ViewIds.updateUsernameInput).clearMessages()

                presenter?.onNewUserNameInput(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                return
            }
        })

        (findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object : TextWatcher {
            // Same flow as the new-username watcher, but it feeds the confirmation value.
            override fun afterTextChanged(s: Editable?) {
                findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).clearMessages()

                presenter?.onNewUserNameConfirmInput(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                return
            }
        })

    }

    /**
     * The transition must be set after super finishes the activity so the right-slide animation
     * applies to this exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // update the color of the status bar
        val window = window

        // Draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_username_update)

        // toolbar
        initToolbar(hasParent = true)
        // The title takes the place of the toolbar icon on this screen.
        findViewById<AppCompatImageView>(ViewIds.toolbarIcon).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text = resources.getString(
            R.string.profile_update_options_username_update_text)

        hideCustomerBottomNav()
    }

    override fun setupListeners() {
        val submitButton = findViewById<Button>(ViewIds.updateUsernameButton)
        submitButton.setOnClickListener { onSubmitClicked(it) }
    }

    override fun onPause() {
        super.onPause()

        // Adjust.onPause and onResume are paired with the activity lifecycle so the SDK can follow
        // foreground sessions.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()

        Adjust.onResume()
    }

    /**
     * The presenter reads the entered values itself; the clicked view is not used.
     */
    private fun onSubmitClicked(view: View) {
        presenter?.submitUserNameChange()
    }

    override fun setSubmitEnabled(active: Boolean) {
        val submitButton = findViewById<Button>(ViewIds.updateUsernameButton)
        submitButton.isEnabled = active
    }

    /**
     * Besides hiding the message, the confirm box gets its default gray-stroke background back,
     * undoing any error styling.
     */
    override fun clearConfirmError() {
        findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).clearMessages()
        findViewById<HWTextView>(ViewIds.usernameErrorText).visibility = View.GONE

        (findViewById<HWTextInputLayout>(ViewIds.upddateUsernameConfirmInput).findCachedView(ViewIds.hwTextInputLayout) as TextInputLayout)
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }
}
