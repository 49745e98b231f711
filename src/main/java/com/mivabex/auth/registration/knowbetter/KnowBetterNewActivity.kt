/*
 * Runs an onboarding questionnaire screen whose flow lives in an OnboardingPresenter. The activity
 * implements QuestionView: the presenter calls showInApp for the start page, showQuestion for each
 * question and the navigation methods when the flow ends. The activity sends taps, typed text and
 * picks back through saveAnswer and related presenter calls. The launch extras written by
 * createIntent are read when the presenter is built and when the start page and back behaviour are
 * decided. showQuestion switches the screen among a number field, a country picker, short or long
 * choice lists and free text, and rebinds listeners and adapters for each question.
 */
package com.mivabex.auth.registration.knowbetter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.textfield.TextInputEditText
import com.mivabex.R
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.auth.registration.userinfo.SelectRegisterTypeActivity
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.home.HomeActivity
import com.mivabex.landing.greetings.GreetingsActivity
import com.mivabex.landing.language.ChangeLanguageActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider

import app.base.view.BaseActivity
import app.base.view.AlertDialogView

import app.util.getMivabexApp
import app.util.setOnClickDebounced

import app.analytics.Analytics as EventTracker
import app.analytics.KeyboardHelper


import app.model.KnowBetterResponseModelV2
import app.model.QuestionChoicesModel

import app.dialog.MessageDialog
import app.dialog.MessageDialog2

import app.pridezo.MultipleChoiceAdapter
import app.pridezo.QuestionChoicesAdapter

import app.questionnaire.OnboardingPresenter
import app.questionnaire.QuestionView

import presenter.PresenterFactory

import kotlinx.android.synthetic.main.activity_know_better_new.*
import kotlinx.android.synthetic.main.alert_dialog_edit_layout.view.*
import kotlinx.android.synthetic.main.hw_text_input_layout.view.*

import org.json.JSONObject
import analytics.PlaceholderModule

/**
 * Screen that acts as the QuestionView of an OnboardingPresenter. The base class creates that
 * presenter through createPresenter and exposes it as the nullable presenter property, so every
 * call into it uses the safe-call operator and is silently skipped while it is null. Layout views
 * are reached through Kotlin synthetic properties bound to activity_know_better_new.
 */
class KnowBetterNewActivity : BaseActivity<OnboardingPresenter, QuestionView>(), QuestionView {

    /**
     * Last choice whose text was entered in the edit dialog. saveUserInput assigns it and writes
     * the typed text into that same object, so the text also shows up in any selection list that
     * holds the object.
     */
    private lateinit var userInput: QuestionChoicesModel
    /**
     * Set by showQuestion for the opening question. onBackPressed reads it to decide whether back
     * should act or be ignored.
     */
    private var isFirstQuestion = false
    /**
     * Adapter for the short list (lyChoiceListUnderFive). It is lateinit and is only assigned by
     * choice branches of showQuestion, so readers must check isInitialized first.
     */
    private lateinit var multipleChoiceUnderFiveAdapter: QuestionChoicesAdapter
    /**
     * Adapter for the long list (lyChoiceList). Every choice branch of showQuestion builds a new
     * one, including short-list branches where lyChoiceList is hidden.
     */
    private lateinit var multipleChoiceAfterFiveAdapter: MultipleChoiceAdapter
    /**
     * Looked up by id on every showQuestion call and null until the first question is shown;
     * getDotsLayout exposes it.
     */
    private var dotsLayout: LinearLayout? = null
    private var bottomButtonsLayout: LinearLayout? = null
    /**
     * Model id of the question last shown by a list or free-text branch, or recorded by
     * onBackClicked. The start-page skip handler compares it against 2.
     */
    private var questionId = 0
    private var totalQuestions = 0
    /**
     * Becomes true once the user taps llHave to open a question's sub-choices. Nothing in this
     * class sets it back to false, so later short single-choice lists with sub-choices are built
     * from items4.
     */
    private var subChoiceSelected = false
    /**
     * Cap handed to MultipleChoiceAdapter. showQuestion resets it to 0, and only the pre-selected
     * path of the multi-select long list changes it.
     */
    private var selectedChoiceCount = 0

    /**
     * Builds the launch intent. Each key here must match the key and default read in
     * createPresenter and showInApp; for example, a missing "fromProfile" is read as true there.
     */
    companion object IntentFactory {
        fun createIntent(
                context: Context,
                handleCompletion: Boolean,
                fromProfile: Boolean,
                tempUserToken: String,
                fromLogin: Boolean?,
                countryID: Int,
                fromHome: Boolean,
                providerTypeId: Int?,
        ): Intent {
            // All seven arguments travel as extras. Nullable fromLogin and providerTypeId are
            // stored as they are, null included.
            return Intent(context, KnowBetterNewActivity::class.java).apply {
                putExtra("handleCompletion", handleCompletion)
                putExtra("fromProfile", fromProfile)
                putExtra("tempUserToken", tempUserToken)
                putExtra("fromLogin", fromLogin)
                putExtra("countryID", countryID)
                putExtra("fromHome", fromHome)
                putExtra("providerTypeId", providerTypeId)
            }
        }
    }

    /**
     * Stores the text typed in the edit dialog on the choice object itself. Multi-select callers
     * pass singleChoice false, so the object only carries the text until continue submits the
     * selection list that holds it.
     */
    private fun saveUserInput(questionChoicesModel: QuestionChoicesModel, data: String, singleChoice: Boolean) {
        userInput = questionChoicesModel
        userInput.value = data

        // Single-choice questions submit immediately: the one choice, now carrying its typed
        // value, is sent as a one-element list.
        if (singleChoice)
            presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
    }

    /**
     * Shows the skip option text, which may contain clickable spans, and enables continue so the
     * user can go on without answering.
     */
    override fun setSkipText(initSkipText: Spannable) {
        tv_skip_option.setText(initSkipText)
        // LinkMovementMethod is what makes ClickableSpans in the text react to taps; without it
        // the spans render but do nothing.
        tv_skip_option.movementMethod = LinkMovementMethod.getInstance()
        setContinueEnabled(true)
    }

    /**
     * Shows a MessageDialog built from the given texts, with the listener receiving button
     * callbacks. A null title, input or button text is passed straight to the dialog, which
     * decides how to treat it.
     */
    override fun showAlertDialogAction(
            title: String?,
            message: String,
            input: String?,
            positiveButtonText: String?,
            negativeButtonText: String?,
            dialogActionListener: MessageDialog.MessageActionListener,
            isCancelable: Boolean,
    ) {
        MessageDialog(
                this@KnowBetterNewActivity,
                title,
                message,
                input,
                positiveButtonText,
                negativeButtonText,
                dialogActionListener,
                isCancelable
        ).show()
    }

    /**
     * Dependency injection happens here through the application component's activity subcomponent,
     * so injected members such as service and sharedPreferences are ready for the later setup that
     * uses them.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectKnowBetterNewActivity(this)
    }

    /**
     * Opens the psychologist matching screen, with "questions" given as the source, and then
     * finishes so back does not return to the questionnaire.
     */
    override fun showProviderChange(isChangePsychologist: Boolean, providerTypeId: Int?) {
        startActivityWithAnim(
                MatchPsychologistActivity.createIntent(
                        applicationContext,
                        isChangePsychologist,
                        providerTypeId,
                        "questions"
                ),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
        finish()
    }

    /**
     * Starts the registration type screen for a temporary session with the chosen therapy
     * language. Unlike the other exits it does not finish, so this screen stays on the back stack.
     */
    override fun startTempSession(tempUserToken: String, therapyLanguage: Int) {
        startActivityWithAnim(SelectRegisterTypeActivity.newIntent(applicationContext, therapyLanguage, tempUserToken), R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Goes to HomeActivity with fixed flags and finishes this screen. onBackPressed also uses it
     * when launched from home.
     */
    override fun navigateToHome() {
        startActivityWithAnim(
                HomeActivity.createIntent(applicationContext, true, false, false, null),
                R.anim.slide_in_left,
                R.anim.slide_out_left
        )
        finish()
    }

    /**
     * Builds a modal text-entry dialog for a choice that needs extra input. OK is the only way out
     * because cancel is hidden and the dialog is not cancelable. OK reads the field and hands the
     * text to saveUserInput with the given singleChoice flag.
     */
    fun showEditInputDialog(questionChoicesModel: QuestionChoicesModel, singleChoice: Boolean) {
        val builder = AlertDialog.Builder(this)
        // The dialog is created before its window and view are configured; show at the end
        // displays it with the custom layout.
        val dialog: AlertDialog = builder.create()

        dialog.window?.setBackgroundDrawable(
                ContextCompat.getDrawable(this, R.drawable.activity_white_bg_inactive)
        )
        val customLayout: View = layoutInflater.inflate(R.layout.alert_dialog_edit_layout, null)
        dialog.setView(customLayout)
        // Non-cancelable, so back and outside taps leave it open and the user must press OK, even
        // with an empty field.
        dialog.setCancelable(false)

        customLayout.alertDialogHeader.text =
                resources.getString(R.string.onboarding_input_header)
        // The field starts empty for each dialog, whatever value the choice already holds.
        customLayout.alertDialogEditInput.hwEditTextView.setText("")
        // Each time the field gains focus, onCustomLayoutFocusChanged attaches another text
        // watcher, so repeated focus gains add more watchers.
        customLayout.alertDialogEditInput.hwEditTextView.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> onCustomLayoutFocusChanged(customLayout, questionChoicesModel, v, hasFocus) }

        customLayout.alertDialogOK.text =
                resources.getString(R.string.logout_alert_dialog_positive_button_text_ok)
        // The cancel button is hidden; the click listener set below stays attached but cannot be
        // reached while the button is GONE.
        customLayout.alertDialogCancel.visibility = View.GONE
        // OK reads the current field text, stores it on the choice (and submits it if
        // singleChoice) and then dismisses the dialog.
        customLayout.alertDialogOK.setOnClickListener { v -> onCustomDialogPositive(customLayout, dialog, questionChoicesModel, singleChoice, v) }
        customLayout.alertDialogCancel.setOnClickListener { v ->
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Sets up the start page that the presenter shows before the first question. It fills in the
     * sub-header, shows the logo and start button, decides whether skip is visible and what it
     * does, and renders the HTML header text.
     */
    override fun showInApp(inApp: Boolean) {

        // The sub-header depends on providerTypeId: 3 and 2 each get their own string, and any
        // other value, including the default 1 when the extra is missing, gets the general one.
        if (intent?.getIntExtra("providerTypeId", 1) == 3) {

            tv_page_sub_header.setText(resources.getString(R.string.registerQuestionPsychiatristSubTitle))

        } else if (intent?.getIntExtra("providerTypeId", 1) == 2) {

            tv_page_sub_header.setText(resources.getString(R.string.registerQuestionDieticianSubTitle))

        } else
            tv_page_sub_header.setText(resources.getString(R.string.questionsStartPageSubTitle))

        iv_page_logo.visibility = View.VISIBLE
        startTestButton.visibility = View.VISIBLE
        lyDisclaimer.visibility = View.INVISIBLE

        // From the profile (or with no intent or extra, which counts as true) skip is always
        // visible. Otherwise it needs a non-empty temp token and a therapy language that is
        // missing or 0. For example, token "abc" with language 2 hides it, and an empty token
        // hides it whatever the language.
        if (intent?.getBooleanExtra("fromProfile", true) ?: true)
            skip_btn.visibility = View.VISIBLE
        else {
            // orEmpty turns a missing token into "", so absent and empty tokens are treated alike.
            if (intent?.getStringExtra("tempUserToken").orEmpty() == "")
                skip_btn.visibility = View.GONE
            else if ((getUserManager().user?.therapyLanguage?.toInt() ?: 0) == 0)
                skip_btn.visibility = View.VISIBLE
            else
                skip_btn.visibility = View.GONE
        }

        // Debounced so a quick double tap cannot start two navigations. showQuestion replaces this
        // listener once a question is shown.
        skip_btn.setOnClickDebounced {

            // Profile launches leave for the psychologist detail screen and finish, so the
            // questionnaire is dropped from the back stack.
            if (intent?.getBooleanExtra("fromProfile", true) ?: true) {
                startActivityWithAnim(
                        PsychologistDetailActivity.createIntent(applicationContext, "", false),
                        R.anim.slide_in_left,
                        R.anim.slide_out_left
                )
                finish()
            } else {
                // A missing or zero therapy language sends the user to language selection first.
                // Otherwise, when the stored question id is 2 or more, the presenter is asked for
                // the first question; an id below 2 does nothing.
                if ((getUserManager().user?.therapyLanguage?.toInt() ?: 0) == 0) {
                    startActivityWithAnim(
                            ChangeLanguageActivity.newIntent(applicationContext),
                            R.anim.slide_in_right,
                            R.anim.slide_out_right
                    )
                    finish()
                } else if (getQuestionId() >= 2) {
                    if (getQuestionId() != 1)
                        presenter?.fetchFirstQuestion()
                    else {
                        tv_page_header0.visibility = View.VISIBLE
                        getDotsLayout()!!.visibility = View.INVISIBLE
                        presenter?.showStartPage()
                    }
                }
            }
        }

        // The start button fires the analytics events and asks the presenter for the next
        // question; see onStartTestClicked.
        startTestButton.setOnClickListener { onStartTestClicked() }

        val disclaimerString = resources.getString(R.string.know_better_first_slide)
        // The header string is parsed as HTML, so markup in the resource is rendered as styled
        // text.
        tv_page_header0.text = Html.fromHtml(disclaimerString)
    }

    /**
     * Back behaviour depends on how the screen was opened. In both modes back is ignored while a
     * later question is on screen, that is, when isFirstQuestion is false and the start button is
     * hidden. Otherwise a profile launch asks for confirmation before going to the psychologist
     * detail screen. A launch from home goes home directly, and any other launch asks for
     * confirmation before going to the greetings screen.
     */
    override fun onBackPressed() {
        if (intent?.getBooleanExtra("fromProfile", true) == true) {
            // Mid-questionnaire back presses return early with no effect; this activity does not
            // call super.onBackPressed anywhere.
            if (!isFirstQuestion && startTestButton.visibility != View.VISIBLE) {
                return
            } else {
                showAlertDialogAction(
                        title = resources.getString(R.string.alert_button_text),
                        message = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_message_back),
                        positiveButtonText = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_positive_button_text),
                        negativeButtonText = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_negative_button_text),
                        dialogActionListener = object : MessageDialog.MessageActionListener() {
                            // Only the positive button is handled; the default listener behaviour
                            // covers the negative one, which leaves the user on this screen.
                            override fun onPositive() {
                                startActivityWithAnim(
                                        PsychologistDetailActivity.createIntent(applicationContext, "", false),
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_right
                                )
                                finish()
                            }
                        })
            }
        } else {
            if (!isFirstQuestion && startTestButton.visibility != View.VISIBLE) {
                return
            } else {
                // A missing "fromHome" extra counts as true here, so back goes straight home
                // without a dialog.
                if (intent?.getBooleanExtra("fromHome", true) == true)
                    navigateToHome()
                else {
                    showAlertDialogAction(
                            title = resources.getString(R.string.alert_button_text),
                            message = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_message_back),
                            positiveButtonText = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_positive_button_text),
                            negativeButtonText = resources.getString(R.string.psychologist_detail_update_options_update_alert_dialog_negative_button_text),
                            dialogActionListener = object : MessageDialog.MessageActionListener() {
                                override fun onPositive() {
                                    startActivityWithAnim(
                                            GreetingsActivity.createIntent(
                                                    this@KnowBetterNewActivity.applicationContext, null
                                            ), R.anim.slide_in_right, R.anim.slide_out_right
                                    )
                                    finish()
                                }
                            })
                }
            }
        }
    }

    /**
     * Sets the status bar colour, inflates the layout, hides the bottom navigation and seeds the
     * country picker before any question appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and translucent status cleared, for the
        // statusBarColor assignment below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)

        setContentView(R.layout.activity_know_better_new)

        hideCustomerBottomNav()

        // The picker default comes from the "countryKey" preference; the elvis operator covers a
        // null return so "en" is always the fallback. The CountryPicker question later resets it
        // from "languageKey".
        knowBetterCountry.setDefaultCountryUsingNameCode(sharedPreferences.getString("countryKey", "en") ?: "en")

        Telnenix.setNavigation(this)
    }

    /**
     * Adjust needs onPause and onResume forwarded from each activity to track session time
     * correctly.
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
     * setResult must come before finish for the caller to receive the code.
     * overridePendingTransition after finish picks the exit animation in place of the default.
     */
    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out)
    }

    /**
     * Renders one question, chosen by the presenter. It first resets shared state and hides the
     * start page, then branches: answerType containing "Number" shows the age field,
     * "CountryPicker" shows the picker, and non-empty choices give a multi-select list
     * (isMultipleChoiceAvailable) or a single-choice list, long or short by size. No choices means
     * free text. Each branch sets its own visibilities, skip-answer link and submit listeners.
     */
    override fun showQuestion(
            currentQuestionNumber: Int,
            totalQuestionNumber: Int,
            answerType: String,
            isMultipleChoiceAvailable: Boolean,
            isSkippable: Boolean,
            text: String,
            placeholder: String,
            disclaimer: String,
            choiceList: List<QuestionChoicesModel>,
            items: ArrayList<Any>,
            items2: ArrayList<Any>,
            items3: ArrayList<Any>,
            items4: ArrayList<Any>,
            subChoiceList: List<QuestionChoicesModel>,
            maxAnswerCount: Int?,
            subText: String?,
            shouldOrderAnswers: Boolean?,
            skipAnswerText: String,
            skipAnswerId: ArrayList<QuestionChoicesModel>,
            questionModel: KnowBetterResponseModelV2,
    ) {

        System.out.println("onboarding: initNextQuestionTextLayout")

        // Per-question state: the dots and bottom-button views are looked up again, and the
        // multi-select cap is cleared so the previous question's value does not carry over.
        totalQuestions = totalQuestionNumber
        dotsLayout = findViewById(R.id.dots)
        bottomButtonsLayout = findViewById(R.id.lyBottomButtons2)

        selectedChoiceCount = 0

        mainContainer.background = resources.getDrawable(R.drawable.activity_white_bg_inactive)
        dotsLayout!!.visibility = View.INVISIBLE

        lyDisclaimer.visibility = View.INVISIBLE
        completeTestButton.visibility = View.GONE

        // INVISIBLE rather than GONE keeps the skip option's space, so the layout does not shift
        // between skippable and non-skippable questions.
        if (isSkippable)
            tv_skip_option.visibility = View.VISIBLE
        else
            tv_skip_option.visibility = View.INVISIBLE

        // A question counts as first when its model id is 1 or 37, or when the presenter numbers
        // it 1. The skip button is hidden for it, and isFirstQuestion lets onBackPressed act
        // instead of ignoring back.
        if (questionModel.id.toInt() == 1 || questionModel.id.toInt() == 37 || currentQuestionNumber == 1) {
            skip_btn.visibility = View.GONE
            isFirstQuestion = true
        } else {
            skip_btn.visibility = View.VISIBLE
            isFirstQuestion = false
        }

        // Replaces the background set at the start of this method, so ic_export_bg is the one
        // shown while a question is displayed.
        mainContainer.setBackgroundDrawable(ContextCompat.getDrawable(
                this,
                R.drawable.ic_export_bg
        ))
        startTestButton.visibility = View.GONE

        tv_page_sub_header!!.visibility = View.GONE

        lyBottomButtons!!.visibility = View.GONE
        tv_page_header0.setTextAppearance(R.style.HWTextAppearance_Bold_XLLarge)
        tv_page_header0.text = text

        // A null subText also differs from "", so null reaches the sub-header as its text and
        // keeps it visible.
        if (subText != "") {
            tv_page_header0_sub.visibility = View.VISIBLE
            tv_page_header0_sub.text = subText
        } else
            tv_page_header0_sub.visibility = View.GONE

        // Number branch: shows the age field and hides continue; the answer is sent through the
        // presenter's age calls, not a button.
        if (answerType.contains("Number")) {

            System.out.println("onboarding: initNextQuestionTextLayout - Number ")

            // A non-empty skipAnswerText is shown underlined in lyNoPsychotherapist. The Number,
            // CountryPicker and free-text branches use that link; long lists use lyNoEating and
            // short lists use lyNoMedication.
            if (skipAnswerText != "") {
                lyNoPsychotherapist.visibility = View.VISIBLE
                lyNoEating.visibility = View.GONE
                lyNoMedication.visibility = View.GONE
                val content = SpannableString(skipAnswerText)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                tv_no_appointment.text = content
            } else {
                lyNoPsychotherapist.visibility = View.GONE
                lyNoEating.visibility = View.GONE
                lyNoMedication.visibility = View.GONE
            }

            llHave.visibility = View.GONE

            lySearchableList.visibility = View.GONE

            // The field is cleared so the previous number answer does not show; clearing happens
            // before the watcher below is attached.
            inputAge.text?.clear()
            inputAge.visibility = View.VISIBLE
            continueTestButton.visibility = View.INVISIBLE
            lyButtonsLayout2.visibility = View.INVISIBLE
            scrollViewBox.visibility = View.INVISIBLE
            scrollViewSingle.visibility = View.INVISIBLE

            inputAge.hint = placeholder

            // Each call adds a watcher to the same field; watchers attached for earlier number
            // questions remain attached.
            inputAge.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Only lengths 1 to 3 reach the presenter. For example, "7" and "45" are sent,
                    // while clearing to "" or typing "1234" sends nothing, so the presenter keeps
                    // the last 1–3 character value.
                    if (s?.length == 2 || s?.length == 3 || s?.length == 1) {
                        presenter?.setInputAge(s.toString())
                    }
                }
            })

            // Leaving the field validates and submits the age; see onAgeFocusChanged.
            inputAge.setOnFocusChangeListener { view, hasFocus ->
                onAgeFocusChanged(questionModel, view, hasFocus)
            }
            // The IME Done key clears focus, which triggers the focus-loss validation above.
            inputAge.setOnEditorActionListener { v, actionId, event ->
                onAgeEditorAction(v, actionId, event)
            }
        } else if (answerType.contains("CountryPicker")) {

            System.out.println("onboarding: initNextQuestionTextLayout - CountryPicker ")

            // CountryPicker branch: the picker is reset to the country from the "languageKey"
            // preference, and continue sends the selected name code as the answer.
            if (skipAnswerText != "") {
                lyNoPsychotherapist.visibility = View.VISIBLE
                lyNoEating.visibility = View.GONE
                lyNoMedication.visibility = View.GONE
                val content = SpannableString(skipAnswerText)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                tv_no_appointment.text = content
            } else {
                lyNoPsychotherapist.visibility = View.GONE
                lyNoEating.visibility = View.GONE
                lyNoMedication.visibility = View.GONE
            }

            val countryCode =
                    applicationContext.resources.configuration.locale.country
            llHave.visibility = View.GONE
            inputAge.visibility = View.GONE
            continueTestButton.visibility = View.VISIBLE
            lyButtonsLayout2.visibility = View.INVISIBLE
            scrollViewBox.visibility = View.INVISIBLE
            scrollViewSingle.visibility = View.INVISIBLE

            // Setting both the default and the current country and then calling
            // resetToDefaultCountry leaves the picker on the preference's country, whatever was
            // picked on an earlier question.
            knowBetterCountry.setDefaultCountryUsingNameCode(sharedPreferences.getString("languageKey", "en") ?: "en")
            knowBetterCountry.setCountryForNameCode(sharedPreferences.getString("languageKey", "en") ?: "en")
            knowBetterCountry.resetToDefaultCountry()

            lySearchableList.visibility = View.VISIBLE

            // Each change tells the presenter the new code and enables continue; see
            // onCountryChanged.
            knowBetterCountry.setOnCountryChangeListener {
                onCountryChanged()
            }

            // The selection is read when the button is tapped, so the latest picker state is what
            // gets sent.
            continueTestButton.setOnClickDebounced {
                presenter?.saveAnswer(answer = knowBetterCountry.selectedCountryNameCode)
            }
        } else {
            // Multi-select path: taps toggle choices into a per-question choiceToggle list through
            // toggleChoice, and only continue or complete submits that list. A tap on the
            // skip-answer link submits skipAnswerId instead.
            if (choiceList.isNotEmpty() && isMultipleChoiceAvailable) {

                System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceAvailable ")

                llHave.visibility = View.GONE

                // Any maxAnswerCount other than 100, including null, comes here, where the
                // long-list threshold is 9 choices. Exactly 100 takes the else path, where the
                // threshold is 8 and a pre-selected choice does not lower the adapter's cap.
                if (maxAnswerCount == null || maxAnswerCount != 100) {

                    lySearchableList.visibility = View.GONE

                    // Nine or more choices use the long list inside scrollViewBox; fewer use the
                    // short list inside scrollViewSingle.
                    if (choiceList.size >= 9) {

                        if (skipAnswerText != "") {
                            lyNoEating.visibility = View.VISIBLE
                            lyNoPsychotherapist.visibility = View.GONE
                            lyNoMedication.visibility = View.GONE
                            val content = SpannableString(skipAnswerText)
                            content.setSpan(UnderlineSpan(), 0, content.length, 0)
                            tv_no_eating.text = content
                        } else {
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                            lyNoMedication.visibility = View.GONE
                        }

                        // A fresh list per question. The adapter listener and continue handler
                        // below capture this instance, so the selection is lost when the next
                        // question is shown.
                        val choiceToggle = ArrayList<QuestionChoicesModel>()

                        continueTestButton.visibility = View.VISIBLE

                        dotsLayout!!.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.VISIBLE
                        lyChoiceList.visibility = View.VISIBLE
                        scrollViewSingle.visibility = View.INVISIBLE
                        lyChoiceList.layoutManager = LinearLayoutManager(applicationContext)

                        // Only the first pre-selected choice is added, and only when a cap exists.
                        // For example, with maxAnswerCount 3 and a pre-selected choice,
                        // selectedChoiceCount becomes 2 and choiceToggle starts with that choice;
                        // toggleChoice still caps the list at 3.
                        val hasPreSelected = choiceList.any { preSelected -> preSelected.isPreSelected }
                        if (hasPreSelected && maxAnswerCount != null) {
                            selectedChoiceCount = maxAnswerCount - 1
                            val preSelected = choiceList.first { preSelected -> preSelected.isPreSelected }
                            choiceToggle.add(preSelected)
                        }
                        // numberOfAnswers is the lowered cap when the pre-selection step set one,
                        // otherwise maxAnswerCount, which may be null.
                        multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                numberOfAnswers = if (selectedChoiceCount != 0) selectedChoiceCount else maxAnswerCount,
                                answers = items2,
                                object : MultipleChoiceAdapter.OnChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                                    }
                                }
                        )

                        // The skip-answer link bypasses the selection and submits skipAnswerId as
                        // the answer.
                        lyNoEating.setOnClickListener { v ->
                            presenter?.saveAnswer(answerChoices = skipAnswerId)
                        }

                        // The isInitialized checks avoid UninitializedPropertyAccessException on
                        // the lateinit adapters. The short-list adapter may still be from an
                        // earlier question, or not exist yet at this point.
                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        // Attaching the adapter after its listener is set means every row tap from
                        // now on toggles into this question's choiceToggle.
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)
                        // Continue submits whatever the list holds when tapped; an empty list is
                        // sent as it is.
                        continueTestButton.setOnClickDebounced {
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }
                    } else {
                        if (skipAnswerText != "") {
                            lyNoMedication.visibility = View.VISIBLE
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                            val content = SpannableString(skipAnswerText)
                            content.setSpan(UnderlineSpan(), 0, content.length, 0)
                            tv_no_medication.text = content
                        } else {
                            lyNoMedication.visibility = View.GONE
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                        }

                        // Short multi-select list: both adapters are built and attached, though
                        // only lyChoiceListUnderFive is visible here. Taps from either feed the
                        // same choiceToggle, and continue and complete both submit it.
                        val choiceToggle = ArrayList<QuestionChoicesModel>()

                        continueTestButton.visibility = View.VISIBLE

                        dotsLayout!!.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.GONE

                        lyChoiceList.visibility = View.GONE

                        scrollViewSingle.visibility = View.VISIBLE
                        // A new layout manager is assigned for each question before its adapter is
                        // attached.
                        lyChoiceListUnderFive.layoutManager = LinearLayoutManager(applicationContext)

                        // The short list is built from items, and the long adapter from items2, as
                        // in every branch.
                        multipleChoiceUnderFiveAdapter = QuestionChoicesAdapter(
                                items,
                                object : QuestionChoicesAdapter.ChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                                    }
                                }
                        )

                        multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                numberOfAnswers = if (selectedChoiceCount != 0) selectedChoiceCount else maxAnswerCount,
                                answers = items2,
                                object : MultipleChoiceAdapter.OnChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                                    }
                                }
                        )

                        lyNoMedication.setOnClickListener { v ->
                            presenter?.saveAnswer(answerChoices = skipAnswerId)
                        }

                        // Recording the id here is what the start-page skip handler later compares
                        // against 2.
                        questionId = questionModel.id.toInt()
                        // This listener is set again at the end of showQuestion, so it is kept as
                        // it is.
                        skip_btn.setOnClickDebounced { onBackClicked(questionModel) }

                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        lyChoiceListUnderFive.setAdapter(multipleChoiceUnderFiveAdapter)
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)
                        continueTestButton.setOnClickDebounced {
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }

                        // completeTestButton is GONE at the top of showQuestion and this method
                        // never shows it, but it submits the same list if it is made visible.
                        completeTestButton.setOnClickDebounced {
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }
                    }
                } else {
                    lySearchableList.visibility = View.GONE

                    // Path for maxAnswerCount exactly 100: eight or more choices use the long
                    // list, and a pre-selected choice is added without lowering the adapter's cap.
                    if (choiceList.size >= 8) {

                        if (skipAnswerText != "") {
                            lyNoEating.visibility = View.VISIBLE
                            lyNoPsychotherapist.visibility = View.GONE
                            lyNoMedication.visibility = View.GONE
                            val content = SpannableString(skipAnswerText)
                            content.setSpan(UnderlineSpan(), 0, content.length, 0)
                            tv_no_eating.text = content
                        } else {
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                            lyNoMedication.visibility = View.GONE
                        }

                        val choiceToggle = ArrayList<QuestionChoicesModel>()

                        continueTestButton.visibility = View.VISIBLE

                        dotsLayout!!.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.VISIBLE

                        lyChoiceList.visibility = View.VISIBLE
                        scrollViewSingle.visibility = View.INVISIBLE

                        lyChoiceList.layoutManager = LinearLayoutManager(applicationContext)

                        // The first pre-selected choice joins the selection even without a cap.
                        // For example, choices A (pre-selected) and B start with [A], and tapping
                        // A removes it again.
                        val hasPreSelected = choiceList.any({ item -> item.isPreSelected })
                        if (hasPreSelected) {
                            val preSelected = choiceList.first({ item -> item.isPreSelected })
                            choiceToggle.add(preSelected)
                        }

                        // selectedChoiceCount is still 0 on this path, so numberOfAnswers is
                        // maxAnswerCount, which is 100 here.
                        multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                numberOfAnswers = if (selectedChoiceCount != 0) selectedChoiceCount else maxAnswerCount,
                                answers = items2,
                                object : MultipleChoiceAdapter.OnChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                                    }
                                }
                        )

                        lyNoEating.setOnClickListener {
                            presenter?.saveAnswer(answerChoices = skipAnswerId)
                        }

                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)
                        continueTestButton.setOnClickDebounced {
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }
                    } else {
                        if (skipAnswerText != "") {
                            lyNoMedication.visibility = View.VISIBLE
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                            val content = SpannableString(skipAnswerText)
                            content.setSpan(UnderlineSpan(), 0, content.length, 0)
                            tv_no_medication.text = content
                        } else {
                            lyNoMedication.visibility = View.GONE
                            lyNoEating.visibility = View.GONE
                            lyNoPsychotherapist.visibility = View.GONE
                        }

                        val choiceToggle = ArrayList<QuestionChoicesModel>()

                        continueTestButton.visibility = View.VISIBLE

                        dotsLayout!!.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.GONE

                        lyChoiceList.visibility = View.GONE

                        scrollViewSingle.visibility = View.VISIBLE
                        lyChoiceListUnderFive.layoutManager = LinearLayoutManager(applicationContext)

                        multipleChoiceUnderFiveAdapter = QuestionChoicesAdapter(
                                items, object : QuestionChoicesAdapter.ChoiceClickListener {
                            override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                            }
                        }
                        )

                        multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                numberOfAnswers = if (selectedChoiceCount != 0) selectedChoiceCount else maxAnswerCount,
                                answers = items2,
                                object : MultipleChoiceAdapter.OnChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        toggleChoice(choiceToggle, questionChoicesModel, maxAnswerCount)
                                    }
                                }
                        )

                        // In this branch, clearItems(items) runs on the short adapter before the
                        // skip, continue and complete submissions; the other branches submit
                        // without it.
                        lyNoMedication.setOnClickListener {
                            multipleChoiceUnderFiveAdapter.clearItems(items)
                            presenter?.saveAnswer(answerChoices = skipAnswerId)
                        }

                        questionId = questionModel.id.toInt()
                        skip_btn.setOnClickDebounced { onBackClicked(questionModel) }

                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        lyChoiceListUnderFive.setAdapter(multipleChoiceUnderFiveAdapter)
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)
                        // clearItems runs before saveAnswer, and choiceToggle is a separate list,
                        // so the submitted selection is still sent.
                        continueTestButton.setOnClickDebounced {
                            multipleChoiceUnderFiveAdapter.clearItems(items)
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }

                        completeTestButton.setOnClickDebounced {
                            multipleChoiceUnderFiveAdapter.clearItems(items)
                            presenter?.saveAnswer(answerChoices = choiceToggle)
                        }
                    }
                }
            } else if (choiceList.isNotEmpty()) {

                // Single-choice path: a tap on a choice submits it at once, as a one-element list.
                // Choices that need input open the edit dialog first, and the dialog submits on OK
                // because singleChoice is true.
                System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable ")

                llHave.visibility = View.GONE
                lySearchableList.visibility = View.GONE

                // Eight or more single-choice options use the long list. There is no continue
                // button, because each tap is itself the answer.
                if (choiceList.size >= 8) {

                    System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size big")

                    if (skipAnswerText != "") {
                        lyNoEating.visibility = View.VISIBLE
                        lyNoPsychotherapist.visibility = View.GONE
                        lyNoMedication.visibility = View.GONE
                        val content = SpannableString(skipAnswerText)
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        tv_no_eating.text = content
                    } else {
                        lyNoEating.visibility = View.GONE
                        lyNoPsychotherapist.visibility = View.GONE
                        lyNoMedication.visibility = View.GONE
                    }

                    continueTestButton.visibility = View.INVISIBLE

                    inputAge.visibility = View.INVISIBLE
                    lyButtonsLayout2.visibility = View.INVISIBLE
                    scrollViewBox.visibility = View.VISIBLE

                    lyChoiceList.visibility = View.VISIBLE
                    scrollViewSingle.visibility = View.INVISIBLE

                    lyChoiceList.layoutManager = LinearLayoutManager(applicationContext)

                    // numberOfAnswers is maxAnswerCount as received, even though each tap submits
                    // a single choice.
                    multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                            shouldOrderAnswers = questionModel.shouldOrderAnswers,
                            numberOfAnswers = maxAnswerCount,
                            answers = items2,
                            object : MultipleChoiceAdapter.OnChoiceClickListener {
                                override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                    if (questionChoicesModel.isInputRequired) {
                                        showEditInputDialog(questionChoicesModel, true)
                                    } else {
                                        presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                    }
                                }
                            }
                    )

                    lyNoEating.setOnClickListener { v ->
                        presenter?.saveAnswer(answerChoices = skipAnswerId)
                    }

                    if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                    if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                    lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)

                    System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size big adapter created")

                } else {

                    System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small")

                    // Short single-choice list; its skip-answer link is lyNoMedication.
                    if (skipAnswerText != "") {
                        lyNoMedication.visibility = View.VISIBLE
                        lyNoEating.visibility = View.GONE
                        lyNoPsychotherapist.visibility = View.GONE
                        val content = SpannableString(skipAnswerText)
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        tv_no_medication.text = content
                    } else {
                        lyNoMedication.visibility = View.GONE
                        lyNoEating.visibility = View.GONE
                        lyNoPsychotherapist.visibility = View.GONE
                    }

                    // With sub-choices, an underlined "more" link (llHave) offers them, and the
                    // short list switches to items4 once subChoiceSelected is set.
                    if (subChoiceList.isNotEmpty()) {

                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice")

                        // The link stays hidden once any sub-choice list has been opened, because
                        // subChoiceSelected is never reset.
                        if (!subChoiceSelected) {
                            llHave.visibility = View.VISIBLE
                        }
                        val content = SpannableString(resources.getString(R.string.onboarding_more_text))
                        content.setSpan(UnderlineSpan(), 0, content.length, 0)
                        tv_more_option.text = content
                        continueTestButton.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.GONE

                        lyChoiceList.visibility = View.GONE

                        scrollViewSingle.visibility = View.VISIBLE
                        lyChoiceListUnderFive.layoutManager = LinearLayoutManager(applicationContext)

                        // A tap sets subChoiceSelected, then passes every argument of this call
                        // back to showSubChoiceQuestion unchanged, then hides the link. If
                        // showQuestion runs again after that, it takes the items4 path below.
                        llHave.setOnClickListener {
                            System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice - clicked")
                            subChoiceSelected = true
                            presenter?.showSubChoiceQuestion(
                                    currentQuestionNumber,
                                    totalQuestionNumber,
                                    answerType,
                                    isMultipleChoiceAvailable,
                                    isSkippable,
                                    text,
                                    placeholder,
                                    disclaimer,
                                    choiceList,
                                    items,
                                    items2,
                                    items3,
                                    items4,
                                    subChoiceList,
                                    maxAnswerCount,
                                    subText,
                                    shouldOrderAnswers,
                                    skipAnswerText,
                                    skipAnswerId,
                                    questionModel
                            )
                            llHave.visibility = View.GONE
                        }
                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice - finished")

                        // After the sub-choice link has been used, the short list shows items4 in
                        // place of items; the long adapter still uses items2.
                        if (subChoiceSelected) {

                            multipleChoiceUnderFiveAdapter = QuestionChoicesAdapter(
                                    items4,
                                    object : QuestionChoicesAdapter.ChoiceClickListener {
                                        override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                            if (questionChoicesModel.isInputRequired)
                                                showEditInputDialog(questionChoicesModel, true)
                                            else
                                                presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                        }
                                    }
                            )

                            multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                    shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                    numberOfAnswers = maxAnswerCount,
                                    answers = items2,
                                    object : MultipleChoiceAdapter.OnChoiceClickListener {
                                        override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                            if (questionChoicesModel.isInputRequired)
                                                showEditInputDialog(questionChoicesModel, true)
                                            else
                                                presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                        }
                                    }
                            )

                            System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice - otherItemsClicked")

                            lyNoMedication.setOnClickListener { v ->
                                presenter?.saveAnswer(answerChoices = skipAnswerId)
                            }
                        } else {
                            multipleChoiceUnderFiveAdapter = QuestionChoicesAdapter(
                                    items, object : QuestionChoicesAdapter.ChoiceClickListener {
                                override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                    if (questionChoicesModel.isInputRequired)
                                        showEditInputDialog(questionChoicesModel, true)
                                    else
                                        presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                }
                            }
                            )

                            multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                    shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                    numberOfAnswers = maxAnswerCount,
                                    answers = items2,
                                    object : MultipleChoiceAdapter.OnChoiceClickListener {
                                        override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                            if (questionChoicesModel.isInputRequired)
                                                showEditInputDialog(questionChoicesModel, true)
                                            else
                                                presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                        }
                                    }
                            )

                            System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice - otherItemsNOTClicked")

                            lyNoMedication.setOnClickListener { v ->
                                presenter?.saveAnswer(answerChoices = skipAnswerId)
                            }
                        }
                        // Set for the skip handling on the start page. The listener below is
                        // replaced by the same call at the end of the method.
                        questionId = questionModel.id.toInt()
                        skip_btn.setOnClickDebounced { onBackClicked(questionModel) }

                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        lyChoiceListUnderFive.setAdapter(multipleChoiceUnderFiveAdapter)
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)

                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small has subChoice - adapter finished")
                    } else {
                        // Short single-choice list without sub-choices: the link is hidden and the
                        // list is built from items.
                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small hasNOT subChoice")

                        llHave.visibility = View.GONE
                        continueTestButton.visibility = View.INVISIBLE

                        inputAge.visibility = View.INVISIBLE
                        lyButtonsLayout2.visibility = View.INVISIBLE
                        scrollViewBox.visibility = View.GONE

                        lyChoiceList.visibility = View.GONE

                        scrollViewSingle.visibility = View.VISIBLE
                        lyChoiceListUnderFive.layoutManager = LinearLayoutManager(applicationContext)

                        multipleChoiceUnderFiveAdapter = QuestionChoicesAdapter(
                                items, object : QuestionChoicesAdapter.ChoiceClickListener {
                            override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                if (questionChoicesModel.isInputRequired)
                                    showEditInputDialog(questionChoicesModel, true)
                                else
                                    presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                            }
                        }
                        )

                        multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                                shouldOrderAnswers = questionModel.shouldOrderAnswers,
                                numberOfAnswers = maxAnswerCount,
                                answers = items2,
                                object : MultipleChoiceAdapter.OnChoiceClickListener {
                                    override fun onChoiceSelected(questionChoicesModel: QuestionChoicesModel) {
                                        if (questionChoicesModel.isInputRequired)
                                            showEditInputDialog(questionChoicesModel, true)
                                        else
                                            presenter?.saveAnswer(answerChoices = arrayListOf(questionChoicesModel))
                                    }
                                }
                        )

                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small hasNOT subChoice - adapter created")

                        lyNoMedication.setOnClickListener { v ->
                            presenter?.saveAnswer(answerChoices = skipAnswerId)
                        }

                        questionId = questionModel.id.toInt()
                        skip_btn.setOnClickDebounced { onBackClicked(questionModel) }

                        if (::multipleChoiceAfterFiveAdapter.isInitialized) multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                        if (::multipleChoiceUnderFiveAdapter.isInitialized) multipleChoiceUnderFiveAdapter.notifyDataSetChanged()
                        lyChoiceListUnderFive.setAdapter(multipleChoiceUnderFiveAdapter)
                        lyChoiceList.setAdapter(multipleChoiceAfterFiveAdapter)

                        System.out.println("onboarding: initNextQuestionTextLayout - MultipleChoiceNOTAvailable - size small hasNOT subChoice - adapter finished")

                    }
                }

            } else {

                // Free-text path for a question with no choices. Each keystroke goes to the
                // presenter, leaving the field notifies it, and complete asks the presenter to
                // show the free text.
                System.out.println("onboarding: initNextQuestionTextLayout - else")

                if (skipAnswerText != "") {
                    lyNoPsychotherapist.visibility = View.VISIBLE
                    lyNoEating.visibility = View.GONE
                    lyNoMedication.visibility = View.GONE
                    val content = SpannableString(skipAnswerText)
                    content.setSpan(UnderlineSpan(), 0, content.length, 0)
                    tv_no_appointment.text = content
                } else {
                    lyNoPsychotherapist.visibility = View.GONE
                    lyNoEating.visibility = View.GONE
                    lyNoMedication.visibility = View.GONE
                }
                llHave.visibility = View.GONE
                lySearchableList.visibility = View.GONE

                continueTestButton.visibility = View.INVISIBLE

                // The placeholder becomes the hint, and the disclaimer box shows only when
                // disclaimer text is non-empty.
                inputFreeText.hint = placeholder
                tvDisclaimer.text = disclaimer
                lyDisclaimer.visibility = if (disclaimer != "") View.VISIBLE else View.INVISIBLE

                inputAge.visibility = View.INVISIBLE
                // This branch shows lyButtonsLayout2; every other branch keeps it INVISIBLE.
                lyButtonsLayout2.visibility = View.VISIBLE
                scrollViewBox.visibility = View.GONE
                scrollViewSingle.visibility = View.INVISIBLE
                lyDisclaimer.visibility = if (disclaimer != "") View.VISIBLE else View.INVISIBLE

                dotsLayout!!.visibility = View.INVISIBLE

                // Every change, including a clear to "", is forwarded in full, so the presenter
                // always holds the field's current text.
                inputFreeText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        presenter?.setFreeText(s.toString())
                    }
                })

                inputFreeText.setOnFocusChangeListener { view, hasFocus -> onFreeTextFocusChanged(view, hasFocus) }

                questionId = questionModel.id.toInt()
                skip_btn.setOnClickDebounced { onBackClicked(questionModel) }

                // Complete asks the presenter for showFreeText, which is expected to call back
                // into the view.
                completeTestButton.setOnClickDebounced { presenter?.showFreeText() }
            }
        }
        // Runs after every branch, so whatever skip listener showInApp or a branch set before, the
        // skip button ends up calling onBackClicked with this question.
        skip_btn.setOnClickDebounced { onBackClicked(questionModel) }
    }

    /**
     * Exposes the last recorded question id; it is 0 until a list or free-text question, or
     * onBackClicked, stores one.
     */
    fun getQuestionId(): Int {
        return questionId
    }

    /**
     * Returns null until the first showQuestion call looks up the dots view.
     */
    fun getDotsLayout(): LinearLayout? {
        return dotsLayout
    }

    /**
     * Passes a ready-made answer string straight to the presenter as a text answer.
     */
    override fun showAnswer(answer: String) {
        presenter?.saveAnswer(answer = answer)
    }

    /**
     * Records the start of the questionnaire and moves to the first question. The "from" value is
     * "change_therapist" when the user already has a current provider name and "new_register" when
     * it is null. Two events, questions started and questionnaire start, go to the app tracker,
     * Insider and Mixpanel, and then the presenter fetches the next question.
     */
    private fun onStartTestClicked() {
        val from = if (getUserManager().user.currentProviderName != null)
            "change_therapist"
        else
            "new_register"
        EventTracker.trackSignUpQuestionsStarted(from)

        // Insider events are built fluently; build sends the tag with its "from" parameter.
        Insider.Instance.tagEvent("sign_up_questions_started")
                .addParameterWithString("from", from)
                .build()

        // One JSON object carries "from" to both Mixpanel events below.
        val mixpanel = JSONObject()
        mixpanel.put("from", from)

        // The Mixpanel instance is fetched for each event; the same context and arguments are used
        // for both calls.
        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("sign_up_questions_started", mixpanel)

        println("onboarding: startTest")

        EventTracker.trackSfQuestionnaireStart(from)
        Insider.Instance.tagEvent("sf_questionnary_start")
                .addParameterWithString("from", from)
                .build()

        MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
                .track("sf_questionnary_start", mixpanel)

        // Fetching the next question happens only after all tracking calls have returned.
        presenter?.fetchNextQuestion()
    }

    // Adds or removes a choice from the selection, up to maxAnswerCount selected choices.
    private fun toggleChoice(selectedChoices: ArrayList<QuestionChoicesModel>, questionChoicesModel: QuestionChoicesModel, maxAnswerCount: Int?) {
        // A choice that needs input opens the edit dialog and is still toggled right away. Its
        // text is written onto the same object later, when OK is pressed, so a selected choice
        // carries its text when continue runs.
        if (questionChoicesModel.isInputRequired) {
            showEditInputDialog(questionChoicesModel, false)
        }
        // A choice already in the list is removed. A new one is added only while there is room.
        // For example, with a cap of 2 and [A, B] selected, tapping C does nothing, and tapping B
        // leaves [A]. A null cap allows any number.
        if (selectedChoices.contains(questionChoicesModel)) {
            selectedChoices.remove(questionChoicesModel)
        } else if (maxAnswerCount == null || selectedChoices.size < maxAnswerCount) {
            selectedChoices.add(questionChoicesModel)
        }
    }

    /**
     * Records the shown question's id and asks the presenter for the first question; this is what
     * the skip button runs once a question is on screen.
     */
    private fun onBackClicked(questionModel: KnowBetterResponseModelV2) {
        questionId = questionModel.id.toInt()
        presenter?.fetchFirstQuestion()
    }

    /**
     * Only focus loss acts: the presenter is told first, then the keyboard is hidden.
     */
    private fun onFreeTextFocusChanged(view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            presenter?.onFreeTextFocusLost()
            // Leaving the field tells the presenter and hides the keyboard; gaining focus does nothing.
            KeyboardHelper.hideKeyboard(inputFreeText)
        }
    }

    /**
     * Validates the age when the field loses focus. With both bounds present, an empty or
     * out-of-range value shows a warning that names the range and submits nothing; otherwise the
     * presenter submits and the keyboard is hidden. Without bounds, any 1–3 character value is
     * submitted, and an empty one does nothing.
     */
    private fun onAgeFocusChanged(questionModel: KnowBetterResponseModelV2, view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            // The cast holds because this listener is only attached to inputAge, a
            // TextInputEditText.
            val age = (view as TextInputEditText).text.toString()
            if (questionModel.minValue != null && questionModel.maxValue != null) {
                // && binds tighter than ||, so this reads: above max, below min, or empty. For
                // example, with min 18 and max 99, "17" and "" warn, while "18", "30" and "99"
                // submit.
                if (age != "" && age.toInt() > questionModel.maxValue.toInt() || age != "" && age.toInt() < questionModel.minValue.toInt() || age == "") {
                    showAlertDialogInfo(
                            title = resources.getString(R.string.alert_button_text),
                            message = resources.getString(
                                    R.string.age_input_out_of_bounds_warning_text,
                                    questionModel.minValue.toString(),
                                    questionModel.maxValue.toString()
                            ),
                            positiveButtonText = resources.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                            dialogActionListener = object : MessageDialog2.DialogActionListener() {}
                    )
                } else {
                    presenter?.submitInputAge()
                    KeyboardHelper.hideKeyboard(inputAge)
                }
            } else if (age.length == 2 || age.length == 3 || age.length == 1) {
                // Without bounds, only lengths 1 to 3 submit, matching the filter in the text
                // watcher.
                presenter?.submitInputAge()
                KeyboardHelper.hideKeyboard(inputAge)
            }
        }
    }

    /**
     * On IME Done, a 1–3 character value clears focus, which runs the focus-loss validation. Other
     * lengths keep focus. Done is reported as handled in both cases so the keyboard's default
     * action does not run. Other actions return false.
     */
    private fun onAgeEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The empty if block means values of the wrong length keep focus and are not
            // validated.
            if (inputAge.text?.length != 2 && inputAge.text?.length != 3 && inputAge.text?.length != 1) {
            } else
                inputAge.clearFocus()
            handled = true
        }
        return handled
    }

    /**
     * Reads the dialog field by id at the moment OK is pressed, stores the text through
     * saveUserInput and then closes the dialog. A blank field stores "".
     */
    private fun onCustomDialogPositive(customLayout: View, dialog: AlertDialog, questionChoicesModel: QuestionChoicesModel, singleChoice: Boolean, v: View?) {
        val data = customLayout.findViewById<HWTextInputLayout>(
                R.id.alertDialogEditInput
        ).hwEditTextView.text.toString()
        saveUserInput(questionChoicesModel, data, singleChoice)
        dialog.dismiss()
    }

    /**
     * Each focus gain adds a watcher that starts from the choice's text and keeps its own copy of
     * the field after every edit. Focus loss adds nothing.
     */
    private fun onCustomLayoutFocusChanged(customLayout: View, questionChoicesModel: QuestionChoicesModel, v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            customLayout.alertDialogEditInput.addTextWatcher(object : TextWatcher {
                private var input: String = questionChoicesModel.text
                private val editText: HWEditText = customLayout.alertDialogEditInput.hwEditTextView

                override fun afterTextChanged(s: Editable) {
                    input = editText.text.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }

    /**
     * Tells the presenter the newly picked name code, asks it to refresh the country state and
     * then enables continue.
     */
    private fun onCountryChanged() {
        presenter?.selectCountry(knowBetterCountry.selectedCountryNameCode)
        presenter?.updateCountryState()
        setContinueEnabled(true)
    }

    /**
     * Enables or disables the continue button; setSkipText and onCountryChanged call it with true.
     */
    fun setContinueEnabled(active: Boolean) {
        continueTestButton.isEnabled = active
    }

    /**
     * Gives the presenter the application context, not this activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Maps the view's hideProgress to the base activity's hideLoading.
     */
    override fun hideProgress() = hideLoading()

    /**
     * Builds the presenter from injected services, the user and chat managers and the launch
     * extras. Missing extras fall back to these defaults: handleCompletion true, fromProfile true,
     * temp token "", fromLogin false, countryId 1, fromHome true, providerTypeId 1.
     */
    override fun createPresenter(): PresenterFactory<OnboardingPresenter> {
        return object : PresenterFactory<OnboardingPresenter> {
            override fun create(): OnboardingPresenter {
                // The intent is read when create runs, so the values reflect the intent this
                // activity was started with.
                return OnboardingPresenter(
                        service,
                        this@KnowBetterNewActivity.applicationContext,
                        this@KnowBetterNewActivity.sharedPreferences,
                        handleCompletion = intent?.getBooleanExtra("handleCompletion", true) ?: true,
                        fromProfile = intent?.getBooleanExtra("fromProfile", true) ?: true,
                        tempUserToken = intent?.getStringExtra("tempUserToken") ?: "",
                        userManager = getUserManager(),
                        chatManager = getChatManager(),
                        fromLogin = intent?.getBooleanExtra("fromLogin", false) ?: false,
                        countryId = intent?.getIntExtra("countryID", 1) ?: 1,
                        fromHome = intent?.getBooleanExtra("fromHome", true) ?: true,
                        providerTypeId = intent?.getIntExtra("providerTypeId", 1) ?: 1,
                )
            }
        }
    }

}
