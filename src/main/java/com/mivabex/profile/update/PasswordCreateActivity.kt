/*
 * Shows a screen where the user creates a password by typing it twice, with two requirement lines
 * under the first field that turn green or red. onCreate sets up the window, layout, toolbar and
 * description, initViews injects this activity, and hideProgress wires both fields so that each
 * keystroke and each focus loss goes to the PasswordChangePresenter from createPresenter. Four
 * PasswordChangeView methods paint the two requirement lines and differ only in which line is
 * green and which is red; the confirm-field methods show or clear the mismatch error. The submit
 * button's click handler, set in showProgress, starts the password change. All views go through
 * findViewCached2 and its shared map, which only fills after setContentView.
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
import android.widget.Button
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import account.PasswordChangePresenter
import account.PasswordChangeView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import ids.ViewIds
import presenter.PresenterFactory
import app.util.getMivabexApp

class PasswordCreateActivity : BaseActivity<PasswordChangePresenter, PasswordChangeView>(),
    PasswordChangeView {

    /**
     * Marks both requirement lines green with the success icon: REQUIREMENTS gets message1 and
     * REQUIREMENTS_DESC gets message2. Across the four painting methods the colors for
     * REQUIREMENTS/REQUIREMENTS_DESC are: hint green/green, invalid red/red, short red/green,
     * simple green/red.
     */
    override fun showPasswordHint(message1: String, message2: String) {
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        // The first argument is the left drawable and 0 means none, so the call sets only a left
        // icon and removes any top, right or bottom one.
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        // Text is set last; the color and icon above apply to whatever text the line holds.
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).text =
            message1
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).text = message2
    }

    /**
     * Builds an activity subcomponent from the application component and injects this activity
     * through it.
     */
    override fun initViews() {

        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectPasswordCreateActivity(this)

    }

    /**
     * Sets titles and the four listeners; focus loss triggers validation and each keystroke
     * reports the raw text, and a second call would add duplicate TextWatchers.
     */
    override fun hideProgress() {
        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_ITEM).setInputTitle(resources.getString(R.string.update_password_new_password_text))
        // On focus loss with an empty field only the end icon tint is cleared; on focus gain the
        // icon is tinted gray.
        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        ).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_ITEM).clearEndIconTint()
                    }
                    // Calls getPresenter()?.validateNewPassword on every focus loss of this field,
                    // empty or not.
                    getPresenter()?.validateNewPassword()
                } else {
                    findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_ITEM).setDefaultIconTint(
                        ContextCompat.getColor(applicationContext, R.color.colorGray)
                    )
                }
            }

        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).setInputTitle(resources.getString(R.string.update_password_new_password_confirm_text))
        // Same pattern as the new-password field, but focus loss runs the match check instead of
        // the password check.
        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        ).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).clearEndIconTint()
                    }
                    // Runs on every focus loss of the confirm field, so the match check also runs
                    // when it is left empty.
                    getPresenter()?.validateConfirmMatch()

                } else {
                    findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).setDefaultIconTint(
                        ContextCompat.getColor(applicationContext, R.color.colorGray)
                    )
                }
            }

        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        ).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Unlike the email screen, the field's messages are not cleared here before the text
            // is passed on.
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onNewPasswordInput(s.toString())
            }
        })

        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        ).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A null s would arrive as the string "null", since Kotlin's toString on a null
            // receiver returns that.
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onNewPasswordConfirmInput(s.toString())
            }
        })
    }


    /**
     * Opposite of showConfirmError: clears the confirm field's messages, hides the error text and
     * restores the gray-stroke background of its inner container.
     */
    override fun showPasswordMatch() {
        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).clearMessages()
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ERROR).visibility = View.GONE
        findViewCached2<HWTextInputLayout>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ITEM).findViewById<TextInputLayout>(
            ViewIds.BASE_CONTAINER
        )
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Both lines red with the error icon; message1 goes to REQUIREMENTS and message2 to
     * REQUIREMENTS_DESC, as in the other painting methods.
     */
    override fun showInvalidPasswordError(message1: String, message2: String) {
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setTextColor(
            resources.getColor(
                R.color.colorRedAlert
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setTextColor(
            resources.getColor(
                R.color.colorRedAlert
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).text =
            message1
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).text = message2
    }

    /**
     * Only shows the text; the error stays until showPasswordMatch hides it.
     */
    override fun showConfirmError(message: String) {
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ERROR).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_CONFIRM_ERROR).text = message
    }


    /**
     * The right-side slides play when this screen closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    companion object {
        /**
         * Carries no extras; everything the screen needs comes from injected members and user
         * input.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PasswordCreateActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flag calls come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // Must run before any findViewCached2 call, since a lookup before it finds nothing.
        setContentView(R.layout.activity_password_create)
        setupBase(
            hasParent = true
        )
        findViewCached2<AppCompatImageView>(ViewIds.LOGO_IMAGE).visibility = View.GONE
        findViewCached2<HWTextView>(ViewIds.TITLE_IMAGE).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.TITLE_IMAGE).text =
            resources.getString(R.string.profile_update_options_password_create_text)
        initToolbar()
        // Sets the description only after the layout is in place.
        findViewCached2<HWTextView>(ViewIds.CREATE_PASSWORD_TITLE_DESC).text =
            resources.getString(R.string.create_password_desc_text)

    }

    override fun onPause() {
        super.onPause()
        // Adjust counts sessions from these pause and resume calls, so both overrides forward to
        // it.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * Example: the presenter passes the length rule as message1 and the other rule as message2;
     * REQUIREMENTS turns red with the error icon and REQUIREMENTS_DESC green with the success
     * icon.
     */
    override fun showShortPasswordError(message1: String, message2: String) {
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setTextColor(
            resources.getColor(
                R.color.colorRedAlert
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).text =
            message1
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).text = message2
    }

    /**
     * Reverse of showShortPasswordError: REQUIREMENTS turns green with the success icon and
     * REQUIREMENTS_DESC red with the error icon.
     */
    override fun showSimplePasswordError(message1: String, message2: String) {
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setTextColor(
            resources.getColor(
                R.color.colorRedAlert
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic__error_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setTextColor(
            resources.getColor(
                R.color.colorSuccessGreen
            )
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_success_mini,
            0,
            0,
            0
        )
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS).text =
            message1
        findViewCached2<HWTextView>(ViewIds.NEW_CHANGE_PASSWORD_REQUIREMENTS_DESC).text = message2
    }

    /**
     * Enabling the button does not attach its click handler; that happens in showProgress.
     */
    override fun setSubmitEnabled(active: Boolean) {
        findViewCached2<Button>(ViewIds.SUBMIT_BUTTON).isEnabled = active
    }

    /**
     * Replaces any earlier click listener on the submit button with one that asks the presenter to
     * submit the change.
     */
    override fun showProgress() {
        findViewCached2<Button>(ViewIds.SUBMIT_BUTTON).setOnClickListener { getPresenter()?.submitPasswordChange() }
    }

    /**
     * create() reads service, userManager, chatManager and sharedPreferences when it runs, not
     * when createPresenter returns.
     */
    override fun createPresenter(): PresenterFactory<PasswordChangePresenter> {
        return object : PresenterFactory<PasswordChangePresenter> {
            override fun create(): PasswordChangePresenter {
                return PasswordChangePresenter(
                    service,
                    userManager,
                    chatManager,
                    sharedPreferences
                )
            }

        }
    }

    /**
     * Keyed by view id and never emptied in this class, so entries live as long as the activity.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up by id and keeps every hit for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached2(@IdRes id: Int): T {
        // A hit returns the same instance each time; a miss is not stored, so a later call for
        // that id searches the layout again.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
