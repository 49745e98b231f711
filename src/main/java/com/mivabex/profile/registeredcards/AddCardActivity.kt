/*
 * Implements the add-card screen as the view side of AddCardPresenter. onCreate inflates the
 * layout and sets up the toolbar, and initView configures four text inputs (card holder name, card
 * name, card number and expire date) plus the save button. Every edit in each input is forwarded
 * to the presenter. Extra watchers rewrite the card number into digit groups, format the expire
 * date and keep the holder name in upper case. Leaving an empty field restores its hint, and three
 * of the fields also ask the presenter to validate. The presenter's results arrive through the
 * show/hide error methods, setSaveEnabled and openInformSuccessActivityy, and all view access goes
 * through the findCachedView lookup cache.
 */
package com.mivabex.profile.registeredcards

import android.annotation.SuppressLint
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
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import ids.ViewIds
import app.payment.cards.AddCardPresenter
import app.payment.cards.AddCardView
import com.adjust.sdk.Adjust
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.inform.InformSuccessActivity
import com.useinsider.insider.Insider
import presenter.PresenterFactory
import analytics.PlaceholderModule
import java.util.LinkedHashMap
import java.util.Locale
import app.util.getMivabexApp

/**
 * Every view lookup in this class goes through findCachedView and is cast straight to the widget
 * type expected at that id, so a missing view or a different type throws at the cast instead of
 * yielding null.
 */
class AddCardActivity : BaseActivity<AddCardPresenter, AddCardView>(),
    AddCardView {

    /**
     * Maps each view id to the View found for it. Only non-null lookups are stored, so the map
     * never holds an entry for an id that was absent when it was looked up.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        // Builds an explicit intent for this screen with no extras.
        fun createIntent(context: Context): Intent {
            return Intent(context, AddCardActivity::class.java)
        }
    }

    /**
     * The anonymous factory reads service, userManager, chatManager and sharedPreferences from the
     * activity when create() runs, not when the factory object is built, so the presenter gets
     * whatever those properties hold at that moment.
     */
    override fun createPresenter(): PresenterFactory<AddCardPresenter> {
        return object : PresenterFactory<AddCardPresenter> {
            override fun create(): AddCardPresenter {
                return AddCardPresenter(
                    service = service,
                    userManager = userManager,
                    chatManager = chatManager,
                    sharedPreferences = sharedPreferences
                )
            }
        }
    }

    // Looks a view up once and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // On a miss the lookup falls back to findViewById. A null result is not cached, so the
        // next call for that id searches again.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Acts only when the card holder name field loses focus. If the field is empty, its hint text
     * is set again on the addNewCardHolderName layout. The presenter's validateCardName then runs
     * whether or not the field was empty.
     */
    private fun onUserNameFocusChanged(activity: AddCardActivity, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // The view passed in is the inner HWEditText this listener was attached to in
            // initView, so the cast holds for these callers.
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                (activity.findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.kartUserNameHint))
            }
            activity.getPresenter()?.validateCardName()
        }
    }

    /**
     * Card number version of the blur handling: if the field is left empty its hint is restored,
     * then validateCardNumber runs on every focus loss.
     */
    private fun onKartNumberFocusChanged(activity: AddCardActivity, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                (activity.findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.kartNumberHintText))
            }
            activity.getPresenter()?.validateCardNumber()
        }
    }

    /**
     * Expire date version of the blur handling: if the field is left empty its hint is restored,
     * then validateExpireDate runs on every focus loss.
     */
    private fun onExpireDateFocusChanged(activity: AddCardActivity, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                (activity.findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.kartExpireDateHintText))
            }
            activity.getPresenter()?.validateExpireDate()
        }
    }

    /**
     * Builds an activity subcomponent from the application component and has it inject this
     * activity's fields.
     */
    override fun injectDependencies() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectAddCardActivity(this)
    }

    /**
     * The slide_in_right / slide_out_right pair is set after super.onBackPressed, so the closing
     * transition uses it instead of the default animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inviteLink = getString(R.string.friend_invite_link, intent?.getStringExtra("code") ?: "", "http://applink.example/app")
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be added and FLAG_TRANSLUCENT_STATUS cleared
        // for the statusBarColor assignment to take effect.
        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorText30Trans)
        }
        // The layout must be set before setupBase and any findCachedView call, or the lookups
        // return null.
        setContentView(R.layout.activity_add_new_card)

        // After the base setup and a toolbar with back enabled, the toolbar's action slot shows
        // the save-card text and hides its icon.
        setupBase()
        setupToolbar(isBackEnabled = true, isCloseEnabled = false)
        (findCachedView(ViewIds.toolbarActionText) as HWTextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.toolbarActionText) as HWTextView).text = resources.getString(R.string.saveCard)
        (findCachedView(ViewIds.toolbarActionIcon) as AppCompatImageView).visibility = View.GONE
    }

    /**
     * Pauses and resumes the Adjust SDK session in step with this activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    /**
     * Hides the bottom navigation every time the screen returns to the foreground, not only when
     * it is first created.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
        setBottomNavigationVisibility(View.GONE)
    }

    /**
     * Builds the success screen intent from the given direction, icon and text, and passes the
     * animations and result id to overrideActivityResult. It then finishes this activity so the
     * add-card form closes.
     */
    override fun openInformSuccessActivityy(
        enterAnim: Int,
        exitAnim: Int,
        resultId: Int,
        transactionAnim: InformSuccessActivity.SlideDirection,
        text: String?,
        iconResId: Int?
    ) {
        val intent = InformSuccessActivity.createIntent(applicationContext, transactionAnim, iconResId, text)
        overrideActivityResult(intent, enterAnim, exitAnim, resultId)
        finish()
    }

    /**
     * Save handler: records the click with the analytics tracker and as an Insider event, then
     * asks the presenter to save the card.
     */
    private fun onSaveClicked(activity: AddCardActivity, view: View) {
        EventTracker.trackSaveCardClicked()

            Insider.Instance.tagEvent("save_card_clicked").build()

        activity.getPresenter()?.saveCard()
    }

    /**
     * Focus handler for the card name field. Unlike the other three fields, it only restores the
     * hint when the field is left empty and requests no validation.
     */
    private fun onCardNameFocusChanged(activity: AddCardActivity, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (TextUtils.isEmpty((view as HWEditText).text.toString())) {
                (activity.findCachedView(ViewIds.addNewCardName) as HWTextInputLayout).setHintText(activity.resources.getString(R.string.add_card_name_hint))
            }
        }
    }

    /**
     * Reverses showCardNumberError. It clears the layout's messages, hides the error text and puts
     * the gray-stroke drawable back on the inner TextInputLayout in place of the red one.
     */
    override fun hideCardNumberError() {

        (findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).clearMessages()
        (findCachedView(ViewIds.addNewCardNoError) as HWTextView).visibility = View.GONE
        ((findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout)?.background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Performs the same reset as hideCardNumberError, for the card holder name field and its error
     * text.
     */
    override fun hideCardNameError() {
        (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).clearMessages()
        (findCachedView(ViewIds.addNewCardHolderNameError) as HWTextView).visibility = View.GONE
        ((findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout)?.background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Performs the same reset as hideCardNumberError, for the expire date field and its error
     * text.
     */
    override fun hideExpireDateError() {
        (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).clearMessages()
        (findCachedView(ViewIds.addNewCardExpireDateError) as HWTextView).visibility = View.GONE
        ((findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout)?.background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }


    /**
     * Sets each input's title and hint and attaches its listeners. Each field's inner HWEditText
     * gets a watcher that forwards the text to the presenter. Holder name, card number and expire
     * date also get a second watcher, added through the layout, that rewrites the text as the user
     * types.
     */
    override fun initView() {

        (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).setInputTitle(
            resources.getString(
                R.string.kartUserName
            )
        )
        (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).setHintText(
            resources.getString(
                R.string.kartUserNameHint
            )
        )

        ((findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, hasFocus ->
            this@AddCardActivity.onUserNameFocusChanged(
                this@AddCardActivity,
                view,
                hasFocus
            )
        }

        (findCachedView(ViewIds.addNewCardName) as HWTextInputLayout).setInputTitle(
            resources.getString(R.string.add_card_name)
        )
        (findCachedView(ViewIds.addNewCardName) as HWTextInputLayout).setHintText(
            resources.getString(R.string.add_card_name_hint)
        )
        ((findCachedView(ViewIds.addNewCardName) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, hasFocus ->
            this@AddCardActivity.onCardNameFocusChanged(
                this@AddCardActivity,
                view,
                hasFocus
            )
        }
        (findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).setInputTitle(
            resources.getString(
                R.string.kartNumberText
            )
        )
        (findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).setHintText(
            resources.getString(
                R.string.kartNumberHintText
            )
        )

        ((findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, hasFocus ->
            this@AddCardActivity.onKartNumberFocusChanged(
                this@AddCardActivity,
                view,
                hasFocus
            )
        }

        (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).setInputTitle(
            resources.getString(
                R.string.kartExpireDateText
            )
        )
        (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).setHintText(
            resources.getString(
                R.string.kartExpireDateHintText
            )
        )

        ((findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).setOnFocusChangeListener { view, hasFocus ->
            this@AddCardActivity.onExpireDateFocusChanged(
                this@AddCardActivity,
                view,
                hasFocus
            )
        }

        ((findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object :
            TextWatcher {
            // Passes the whole current text, not the changed range, on every edit.
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onCardHolderNameChanged(
                    s.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        ((findCachedView(ViewIds.addNewCardName) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object :
            TextWatcher {
            // Forwards the card name text as typed; this field has no formatting watcher.
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onCardNameChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        ((findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object :
            TextWatcher {
            // The text passed here can include the spaces inserted by the grouping watcher, for
            // example "1234 5678" rather than "12345678".
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onCardNumberChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        ((findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText).addTextChangedListener(object :
            TextWatcher {
            // The text passed here can include the slash inserted by the MM/YY watcher, for
            // example "05/2".
            override fun afterTextChanged(s: Editable?) {
                getPresenter()?.onCardExpireDateChanged(
                    s.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Keeps the card holder name in upper case.
        (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).addTextWatcher(object : TextWatcher {
            // Inner edit text of the holder name layout, looked up once when the watcher is
            // created and used only to move the cursor.
            private val editText =
                (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val field = s.toString()
                val upperCaseValue = field.uppercase(Locale.getDefault())
                // Upper-casing follows the device's default locale. The text is rewritten only
                // when it differs from its upper-case form: typing "a" after "JO" gives "JOa",
                // which is replaced by "JOA", while text that is already upper case is left alone.
                if (field != upperCaseValue) {
                    (findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).setText(
                        field.uppercase(Locale.getDefault())
                    )
                    // Replacing the text moves the cursor, so it is put back at the end to let
                    // typing continue after the last character.
                    editText.setSelection(editText.text.toString().length)
                }
            }

        })

        // Inserts spaces between digit groups: 4-6-5 for numbers starting with 34 or 37, 4-4-4-4 otherwise.
        (findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).addTextWatcher(object : TextWatcher {
            // Inner edit text of the card number layout. The grouping helpers write to it directly
            // and move its cursor to the end.
            private val editText =
                (findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText

            // Runs at 5 characters: keeps the first 4 and puts a space before the fifth, so
            // "12345" becomes "1234 5". Nothing happens if the fifth character is already a space
            // or the text starts with one, so deleting back to "1234 " adds nothing back.
            private fun groupAt4(input: String) {
                val last = input.last()
                if (last != ' ' && !input.startsWith(' ')) {
                    val formatted = input.substring(0, 4) + " " + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            // Runs at 10 characters: "1234 56789" becomes "1234 5678 9". It uses the same space
            // checks as groupAt4.
            private fun groupAt9(input: String) {
                val last = input.last()
                if (last != ' ' && !input.startsWith(' ')) {
                    val formatted = input.substring(0, 9) + " " + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            // Runs at 15 characters: "1234 5678 90123" becomes "1234 5678 9012 3".
            private fun groupAt14(input: String) {
                val last = input.last()
                if (last != ' ' && !input.startsWith(' ')) {
                    val formatted = input.substring(0, 14) + " " + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            // First split for numbers starting with 34 or 37, with the same result as groupAt4:
            // "34123" becomes "3412 3".
            private fun groupAt4Amex(input: String) {
                val last = input.last()
                if (last != ' ' && !input.startsWith(' ')) {
                    val formatted = input.substring(0, 4) + " " + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            // Runs at 12 characters in the 34/37 case: "3412 3456789" becomes "3412 345678 9",
            // which gives the middle group its 6 digits.
            private fun groupAt11(input: String) {
                val last = input.last()
                if (last != ' ' && !input.startsWith(' ')) {
                    val formatted = input.substring(0, 11) + " " + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            private var previousText = ""

            // Only the length after an edit and the first two characters choose the action. A
            // paste that jumps past the trigger lengths (5, 10, 15, or 5, 12) is left as pasted.
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // One character is not enough to tell the 34/37 case apart, so shorter input is
                // left untouched.
                if (s.length >= 2) {
                    if (text[0] == '3' && (text[1] == '4' || text[1] == '7')) {
                        when (s.length) {
                            5 -> groupAt4Amex(text)
                            12 -> groupAt11(text)
                            // At 17 characters the 4-6-5 number is complete, and focus is
                            // requested on the expire date layout.
                            17 -> (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).requestFocus()
                        }
                    } else {
                        when (s.length) {
                            5 -> groupAt4(text)
                            10 -> groupAt9(text)
                            15 -> groupAt14(text)
                            // At 19 characters (four groups of four plus three spaces) focus is
                            // requested on the expire date layout.
                            19 -> (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).requestFocus()
                        }
                    }
                    previousText = editText.text.toString()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

        })

        // Formats the expire date as MM/YY.
        (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).addTextWatcher(object : TextWatcher {
            // Inner edit text of the expire date layout. Every helper below writes through it and
            // then places the cursor.
            private val editText =
                (findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).findCachedView(ViewIds.hwEditTextView) as HWEditText

            // Runs at 3 characters when no slash is in place: "052" becomes "05/2". It is skipped
            // when the last character is the slash or the text starts with one, so "05/" stays as
            // it is.
            private fun slashAfter2(input: String) {
                val last = input.last()
                if (last != '/' && !input.startsWith('/')) {
                    val formatted = input.substring(0, 2) + "/" + last
                    editText.setText(formatted)
                    editText.setSelection(editText.text.toString().length)
                }
            }

            // Runs at 4 characters: when there is no slash, "0526" becomes "05/26". The cursor is
            // placed at index 2, just before the slash, not at the end.
            private fun splitMonthYear(input: String) {
                if (input.contains('/')) return
                val formatted = input.substring(0, 2) + "/" + input.substring(2, 4)
                editText.setText(formatted)
                editText.setSelection(2)
            }

            // Runs on the first character. A single digit makes toIntOrNull return 0 to 9, so the
            // 2..11 range pads only 2 to 9: "5" becomes "05/". 0 and 1 are left alone so a second
            // month digit can follow, and a non-digit returns null and changes nothing.
            private fun leadingDigit(input: String) {
                val month = input.toIntOrNull() ?: return
                if (month in 2..11) {
                    editText.setText("0${editText.text}/")
                    editText.setSelection(editText.text.toString().length)
                }
            }

            private var previousText = ""

            // Runs at 2 characters. A value over 12 is rejected by restoring previousText: typing
            // "3" after "1" gives "13", which reverts to "1". A value up to 12 gets a slash, so
            // "12" becomes "12/".
            private fun monthCheck(input: String) {
                // If the previous text ended with a slash, the user has just deleted it, as when
                // "05/" is backspaced to "05", so the slash is not put back.
                if (previousText.endsWith("/")) return
                val month = input.toIntOrNull() ?: return
                if (month > 12) {
                    editText.setText(previousText)
                    editText.setSelection(editText.text.toString().length)
                } else {
                    editText.setText("${editText.text}/")
                    editText.setSelection(editText.text.toString().length)
                }
            }


            // The action depends only on the new length. Length 5 means a complete MM/YY, so
            // validation runs at once instead of waiting for focus loss.
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                when (s.length) {
                    1 -> leadingDigit(text)
                    2 -> monthCheck(text)
                    3 -> slashAfter2(text)
                    4 -> splitMonthYear(text)
                    5 -> {
                        getPresenter()
                            ?.validateExpireDate()
                    }
                }
                // Stored after any rewrite, so the next monthCheck compares against the text as
                // displayed, including an inserted slash.
                previousText = editText.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

        })
        (findCachedView(ViewIds.addNewCardSaveButton) as Button).setOnClickListener {
            // Clicks go through onSaveClicked; setSaveEnabled controls whether the button accepts
            // them.
            onSaveClicked(
                this@AddCardActivity,
                it
            )
        }
    }

    /**
     * Makes the holder name error text visible with the message and gives the inner
     * TextInputLayout the red-stroke background, which hideCardNameError later swaps back.
     */
    override fun showCardNameError(message: String) {
        (findCachedView(ViewIds.addNewCardHolderNameError) as HWTextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.addNewCardHolderNameError) as HWTextView).text = message
        ((findCachedView(ViewIds.addNewCardHolderName) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Card number counterpart of showCardNameError, reversed by hideCardNumberError.
     */
    override fun showCardNumberError(message: String) {
        (findCachedView(ViewIds.addNewCardNoError) as HWTextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.addNewCardNoError) as HWTextView).text = message
        ((findCachedView(ViewIds.addNewCardNo) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Expire date counterpart of showCardNameError, reversed by hideExpireDateError.
     */
    override fun showExpireDateError(message: String) {
        (findCachedView(ViewIds.addNewCardExpireDateError) as HWTextView).visibility = View.VISIBLE
        (findCachedView(ViewIds.addNewCardExpireDateError) as HWTextView).text = message
        ((findCachedView(ViewIds.addNewCardExpireDate) as HWTextInputLayout).findCachedView(ViewIds.textInputLayout) as TextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Enables or disables the save button. The click listener set in initView stays attached
     * either way, and a disabled Button delivers no clicks.
     */
    override fun setSaveEnabled(active: Boolean) {
        (findCachedView(ViewIds.addNewCardSaveButton) as Button).isEnabled = active
    }

}
