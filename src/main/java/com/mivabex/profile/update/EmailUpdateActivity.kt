/*
 * Shows a screen where the user types a new email address twice and, when asked to, opens
 * EmailOtpActivity with that address. onCreate sets up the window, layout and toolbar, initViews
 * injects this activity, and hideProgress wires both input fields so that every keystroke and
 * every focus loss goes to the EmailUpdatePresenter built by createPresenter. The EmailUpdateView
 * methods implemented here only show or hide error texts, reset field backgrounds, enable the
 * change button or start the next screen. Every view is fetched through findViewCached2, whose map
 * all methods share and which only fills once setContentView has run.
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.auth.registration.otp.EmailOtpActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import account.EmailUpdatePresenter
import account.EmailUpdateView
import analytics.PlaceholderModule
import app.base.view.BaseActivity
import ids.ViewIds
import presenter.PresenterFactory
import app.util.getMivabexApp

class EmailUpdateActivity : BaseActivity<EmailUpdatePresenter, EmailUpdateView>(),
    EmailUpdateView {

    /**
     * Shows the error text under the new-address field with the given message; it stays visible
     * until hideError sets it back to GONE.
     */
    override fun showErrorMessage(message: String) {
        findViewCached2<HWTextView>(ViewIds.EMAIL_ERROR).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.EMAIL_ERROR).text = message
    }

    /**
     * Same as showErrorMessage but for the confirm field; hideConfirmError undoes it.
     */
    override fun showConfirmError(message: String) {
        findViewCached2<HWTextView>(ViewIds.EMAIL_CONFIRM_ERROR).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.EMAIL_CONFIRM_ERROR).text = message
    }

    /**
     * Builds the intent from applicationContext; the left-slide animation pair here is mirrored by
     * the right-slide pair in onBackPressed.
     */
    override fun requestUpdate(email: String) {
        startActivityWithAnim(
            EmailOtpActivity.createIntent(applicationContext, email), R.anim.slide_in_left,
            R.anim.slide_out_left
        )
    }

    /**
     * Builds an activity subcomponent from the application component and injects this activity
     * through it.
     */
    override fun initViews() {

        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectEmailUpdateActivity(this)

    }

    /**
     * Reverses showConfirmError: clears the confirm field's messages, hides its error text and
     * restores the gray-stroke background of the field's inner container.
     */
    override fun hideConfirmError() {
        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).clearMessages()
        findViewCached2<HWTextView>(ViewIds.EMAIL_CONFIRM_ERROR).visibility = View.GONE
        // The inner container is found with a plain findViewById on the field, so it is not stored
        // in viewCache.
        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).findViewById<TextInputLayout>(
            ViewIds.BASE_CONTAINER
        )
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Sets titles, hint colors and all four listeners of the form; each call adds another
     * TextWatcher, so a second call would pass every keystroke to the presenter twice.
     */
    override fun hideProgress() {
        // The current address is shown only as the hint of the first field, taken from
        // userManager.user.
        findViewCached2<HWTextInputLayout>(ViewIds.CURRENT_EMAIL_ITEM).setHintText(userManager.user.email)
        findViewCached2<HWTextInputLayout>(ViewIds.CURRENT_EMAIL_ITEM).setInputTitle(resources.getString(R.string.update_email_email_text))
        findViewCached2<HWTextInputLayout>(ViewIds.CURRENT_EMAIL_ITEM).findViewById<HWEditText>(ViewIds.EDITTEXT).setHintTextColor(
            ContextCompat.getColor(this, R.color.colorText30Trans)
        )
        findViewCached2<HWTextInputLayout>(ViewIds.CURRENT_EMAIL_ITEM).findViewById<AppCompatTextView>(ViewIds.INPUT_TITLE).setTextColor(
            ContextCompat.getColor(this, R.color.colorText)
        )
        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).setInputTitle(resources.getString(R.string.update_email_new_email_text))

        // On focus loss with an empty field, the hint goes back to the new-address title and the
        // end icon tint is cleared; on focus gain the icon is tinted gray.
        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).findViewById<HWEditText>(ViewIds.EDITTEXT).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).setHintText(
                            resources.getString(R.string.update_email_new_email_text)
                        )
                        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).clearEndIconTint()
                    }

                    // Runs on every focus loss, empty or not; the ?. drops the event while
                    // getPresenter() returns null.
                    getPresenter()?.onEmailChanged()

                } else {
                    findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).setDefaultIconTint(
                        ContextCompat.getColor(applicationContext, R.color.colorGray)
                    )
                }
            }

        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).setInputTitle(
            resources.getString(
                R.string.update_email_new_email_confirm_text
            )
        )
        // Mirrors the new-address listener, except that an empty confirm field keeps its hint and
        // only loses its icon tint.
        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        ).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty((v as HWEditText).text.toString())) {
                        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).clearEndIconTint()
                    }
                    // Like onEmailChanged above, called on every focus loss of the confirm field,
                    // whatever it holds.
                    getPresenter()?.confirmEmailUpdate()
                } else {
                    findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).setDefaultIconTint(
                        ContextCompat.getColor(applicationContext, R.color.colorGray)
                    )
                }
            }
        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).findViewById<HWEditText>(ViewIds.EDITTEXT)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Clears the field's messages before handing over the full text, so the old
                // message is gone when the presenter sees the new input; a null s would arrive as
                // the string "null", since Kotlin's toString on a null receiver returns that.
                override fun afterTextChanged(s: Editable?) {
                    findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).clearMessages()
                    getPresenter()?.onEmailInputChanged(s.toString())
                }
            })

        findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).findViewById<HWEditText>(
            ViewIds.EDITTEXT
        )
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Same order as the new-address watcher: clear messages first, then pass the whole
                // confirm text.
                override fun afterTextChanged(s: Editable?) {
                    findViewCached2<HWTextInputLayout>(ViewIds.CONFIRM_EMAIL_UPDATE_ITEM).clearMessages()
                    getPresenter()?.onEmailConfirmInputChanged(s.toString())
                }
            })

    }

    /**
     * Mirror of hideConfirmError for the new-address field and its error text.
     */
    override fun hideError() {
        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).clearMessages()
        findViewCached2<HWTextView>(ViewIds.EMAIL_ERROR).visibility = View.GONE
        findViewCached2<HWTextInputLayout>(ViewIds.EMAIL_UPDATE_ITEM).findViewById<TextInputLayout>(
            ViewIds.BASE_CONTAINER
        )
            .background = resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * The right-side slides play the reverse of the left-side slides used when opening the OTP
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    companion object {
        /**
         * Carries no extras; the current address shown on this screen comes from userManager, not
         * from the intent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, EmailUpdateActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flag calls come before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // Must run before any findViewCached2 call, since before it findViewById finds nothing and
        // the miss is not cached.
        setContentView(R.layout.activity_email_update)
        setupBase(
            hasParent = true
        )
        // Hides the logo and shows a text title in its place before initToolbar runs.
        findViewCached2<AppCompatImageView>(ViewIds.LOGO_IMAGE).visibility = View.GONE
        findViewCached2<HWTextView>(ViewIds.TITLE_IMAGE).visibility = View.VISIBLE
        findViewCached2<HWTextView>(ViewIds.TITLE_IMAGE).text =
            resources.getString(R.string.profile_update_options_email_update_text)
        initToolbar()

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
     * Only attaches the change button's click handler, which asks the presenter to request the
     * update.
     */
    override fun showProgress() {
        findViewCached2<Button>(ViewIds.CHANGE_EMAIL_BUTTON).setOnClickListener { getPresenter()?.requestEmailUpdate() }
    }

    override fun setSubmitEnabled(active: Boolean) {
        findViewCached2<Button>(ViewIds.CHANGE_EMAIL_BUTTON).isEnabled = active
    }

    /**
     * The anonymous factory reads service when create() runs, not when createPresenter returns.
     */
    override fun createPresenter(): PresenterFactory<EmailUpdatePresenter> {
        return object : PresenterFactory<EmailUpdatePresenter> {
            override fun create(): EmailUpdatePresenter {
                return EmailUpdatePresenter(service)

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
