/*
 * Lets the user change their password through three fields (current, new and confirm), with a
 * PasswordChangePresenter2 doing all validation and deciding what the screen shows. Each field
 * reports every text change through a TextWatcher and triggers a validate call when it loses
 * focus. The presenter answers through the SettingsView callbacks: alert, showConfirm, showInfo
 * and showDialog recolor the two rule lines, toast and clearConfirmError drive the confirm
 * warning, and setSubmitEnabled gates the button that calls changePassword. The synthetic view
 * properties used throughout only resolve after setContentView in onCreate has inflated
 * activity_password_update.
 */
package com.mivabex.profile.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import account.PasswordChangePresenter2
import account.SettingsView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_password_update.*
import kotlinx.android.synthetic.main.hw_text_input_layout.view.*
import presenter.PresenterFactory
import app.util.getMivabexApp

class PasswordUpdateActivity : BaseActivity<PasswordChangePresenter2, SettingsView>(), SettingsView {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, PasswordUpdateActivity::class.java)
        }
    }

    /**
     * When the field loses focus, an empty field has its end icon tint cleared and the presenter
     * is asked to validate the confirmation. When it gains focus, the icon is tinted gray. The
     * unchecked cast means this listener must only be attached to HWEditText views.
     */
    private fun onConfirmFocusChanged(view: View?, hasFocused: Boolean) {
        if (!hasFocused) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                updatePasswordConfirmInput.clearEndIconTint()
            }
            presenter?.validateNewPasswordConfirm()
        } else {
            updatePasswordConfirmInput.setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorGray))
        }
    }

    /**
     * Same pattern as the confirm field. Here the presenter only records whether the current
     * password is filled in.
     */
    private fun onCurrentFocusChanged(view: View?, hasFocused: Boolean) {
        if (!hasFocused) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                currentPasswordInput.clearEndIconTint()
            }
            presenter?.validateCurrentPassword()
        } else {
            currentPasswordInput.setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorGray))
        }
    }

    /**
     * Same pattern as the confirm field, for the new password, followed by validateNewPassword.
     */
    private fun onNewFocusChanged(view: View?, hasFocused: Boolean) {
        if (!hasFocused) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                updatePasswordInput.clearEndIconTint()
            }
            presenter?.validateNewPassword()
        } else {
            updatePasswordInput.setDefaultIconTint(ContextCompat.getColor(applicationContext, R.color.colorGray))
        }
    }

    /**
     * Returns a factory rather than a presenter, so construction waits until create() is called.
     * The inherited service, userManager, chatManager and sharedPreferences are read at that
     * moment.
     */
    override fun createPresenter(): PresenterFactory<PasswordChangePresenter2> {
        return object : PresenterFactory<PasswordChangePresenter2> {
            override fun create(): PasswordChangePresenter2 {
                return PasswordChangePresenter2(service, userManager, chatManager, sharedPreferences)
            }
        }
    }

    /**
     * Error state for both rules: both lines become visible, red and carry the error icon, and the
     * first line gets message1 while the second gets message2. showDialog, showConfirm and
     * showInfo use the same two lines with other color mixes.
     */
    override fun alert(message1: String, message2: String) {
        updatePasswordRuleSecondText.visibility = View.VISIBLE
        updatePasswordRuleSecondText.setTextColor(resources.getColor(R.color.colorRedAlert))
        updatePasswordRuleSecondText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        updatePasswordRuleFirstText.visibility = View.VISIBLE
        updatePasswordRuleFirstText.setTextColor(resources.getColor(R.color.colorRedAlert))
        updatePasswordRuleFirstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        updatePasswordRuleFirstText.setText(message1)
        updatePasswordRuleSecondText.text = message2
    }

    /**
     * Performs dependency injection on this activity through an activity subcomponent built from
     * the application component with a PlaceholderModule. No views are set up here.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPasswordUpdateActivity(this)
    }

    /**
     * Undoes the confirm-field error: clears the field's messages, hides the warning text that
     * toast shows, and restores the gray-stroke background.
     */
    override fun clearConfirmError() {
        updatePasswordConfirmInput.clearMessages()
        updatePasswordConfirmWarningText.visibility = View.GONE
        updatePasswordConfirmInput.hwTextInputLayout.setBackground(resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view))
    }

    /**
     * This does not show a system toast. It writes the message into the confirm warning line under
     * the field, which stays visible until clearConfirmError hides it.
     */
    override fun toast(message: String) {
        updatePasswordConfirmWarningText.visibility = View.VISIBLE
        updatePasswordConfirmWarningText.text = message
    }

    /**
     * Each field gets a title and two channels to the presenter: a focus listener that validates
     * when the field is left, and a text watcher that pushes every edit.
     */
    override fun setupViews() {
        currentPasswordInput.setInputTitle(resources.getString(R.string.update_password_current_password_text))
        currentPasswordInput.hwEditTextView.setOnFocusChangeListener { view: View?, hasFocus: Boolean -> onCurrentFocusChanged(view, hasFocus) }
        updatePasswordInput.setInputTitle(resources.getString(R.string.update_password_new_password_text))
        updatePasswordInput.hwEditTextView.setOnFocusChangeListener { view: View?, hasFocus: Boolean -> onNewFocusChanged(view, hasFocus) }
        updatePasswordConfirmInput.setInputTitle(resources.getString(R.string.update_password_new_password_confirm_text))
        updatePasswordConfirmInput.hwEditTextView.setOnFocusChangeListener { view: View?, hasFocus: Boolean -> onConfirmFocusChanged(view, hasFocus) }
        val hWEditText = currentPasswordInput.hwEditTextView
        hWEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // p0 is nullable, and toString on it uses the nullable-receiver form, so a null
            // Editable would reach the presenter as the four-character string "null".
            override fun afterTextChanged(p0: Editable?) {
                presenter?.onCurrentPasswordChanged(p0.toString())
            }
        })
        val hWEditText2 = updatePasswordInput.hwEditTextView
        hWEditText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                presenter?.onNewPasswordChanged(p0.toString())
            }
        })
        val hWEditText3 = updatePasswordConfirmInput.hwEditTextView
        hWEditText3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                presenter?.onNewPasswordConfirmChanged(p0.toString())
            }
        })
    }

    override fun setupListeners() {
        // The button's enabled state comes only from setSubmitEnabled, so clicks reach
        // changePassword only while the presenter keeps it enabled.
        updatePasswordButton.setOnClickListener { view: View -> onSubmitClick(view) }
    }

    /**
     * Success state: both rule lines are shown in green with the success icon.
     */
    override fun showDialog(message1: String, message2: String) {
        updatePasswordRuleSecondText.visibility = View.VISIBLE
        updatePasswordRuleSecondText.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        updatePasswordRuleSecondText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        updatePasswordRuleFirstText.visibility = View.VISIBLE
        updatePasswordRuleFirstText.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        updatePasswordRuleFirstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        updatePasswordRuleFirstText.text = message1
        updatePasswordRuleSecondText.text = message2
    }

    /**
     * Applies a slide-to-the-right exit transition after the inherited back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    override fun setSubmitEnabled(active: Boolean) {
        updatePasswordButton.isEnabled = if (active) true else false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // draw the system bar backgrounds ourselves:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        this.setContentView(R.layout.activity_password_update)
        setupBase(hasParent = true)
        // The toolbar shows a text title instead of the logo, and the customer bottom navigation
        // is hidden on this screen.
        toolbarLogo.visibility = View.GONE
        toolbarTitle.visibility = View.VISIBLE
        toolbarTitle.text = resources.getString(R.string.profile_update_options_password_update_text)
        hideCustomerBottomNav()
    }

    /**
     * The click carries no data. The presenter already holds the field values from the text
     * watchers and performs the change itself.
     */
    private fun onSubmitClick(view: View) {
        presenter?.changePassword()
    }

    /**
     * Reports to the Adjust SDK that the session is paused while this activity is in the
     * background. It is paired with Adjust.onResume in onResume.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Mixed state: the second rule is shown green with the success icon and the first is shown red
     * with the error icon.
     */
    override fun showConfirm(message1: String, message2: String) {
        updatePasswordRuleSecondText.visibility = View.VISIBLE
        updatePasswordRuleSecondText.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        updatePasswordRuleSecondText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        updatePasswordRuleFirstText.visibility = View.VISIBLE
        updatePasswordRuleFirstText.setTextColor(resources.getColor(R.color.colorRedAlert))
        updatePasswordRuleFirstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        updatePasswordRuleFirstText.setText(message1)
        updatePasswordRuleSecondText.text = message2
    }

    /**
     * The mirror of showConfirm: here the first rule is green with the success icon and the second
     * is red with the error icon.
     */
    override fun showInfo(message1: String, message2: String) {
        updatePasswordRuleSecondText.visibility = View.VISIBLE
        updatePasswordRuleSecondText.setTextColor(resources.getColor(R.color.colorRedAlert))
        updatePasswordRuleSecondText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic__error_mini, 0, 0, 0)
        updatePasswordRuleFirstText.visibility = View.VISIBLE
        updatePasswordRuleFirstText.setTextColor(resources.getColor(R.color.colorSuccessGreen))
        updatePasswordRuleFirstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_success_mini, 0, 0, 0)
        updatePasswordRuleFirstText.setText(message1)
        updatePasswordRuleSecondText.text = message2
    }

}
