/*
 * Drives a step-by-step registration questionnaire: the activity implements the view side of the
 * questionnaire presenter, which it builds from the launch intent's extras, and redraws one shared
 * layout each time the presenter calls showQuestion. Each question is drawn as one of five input
 * styles, picked from the answer type and the choice list: a short number field, a country picker,
 * a multi-select list, a single-tap list or free text. Listeners in each style report input back
 * through the presenter, which advances the flow by calling showQuestion again or another view
 * callback. The welcome slide (showInApp), the back key and the skip image also lead out of the
 * flow to the language, profile or registration screens. Intent extras such as "fromProfile" and
 * "tempUserToken" are read again outside the presenter, so those keys must stay in step with
 * createIntent.
 */
package com.mivabex.auth.registration.knowbetter

import app.pridezo.MultipleChoiceAdapter
import app.pridezo.QuestionChoicesAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.TextWatcher
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.view.BaseActivity
import com.adjust.sdk.Adjust
import com.telnenix.sdk.Telnenix
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import com.mivabex.R
import com.mivabex.auth.registration.matchpsychologist.MatchPsychologistActivity
import com.mivabex.auth.registration.userinfo.SelectRegisterTypeActivity
import com.mivabex.core.component.HWTextView
import com.mivabex.landing.language.ChangeLanguageActivity
import com.mivabex.settings.psychologist.detail.PsychologistDetailActivity
import analytics.PlaceholderModule
import app.dialog.MessageDialog
import app.analytics.KeyboardHelper
import ids.ViewIds
import app.model.QuestionChoicesModel
import presenter.PresenterFactory
import app.questionnaire.QuestionFlowView
import app.questionnaire.QuestionnairePresenter
import app.util.setOnClickDebounced
import app.util.getMivabexApp

/**
 * Acts as both the Android screen and the QuestionFlowView the presenter talks to, so every
 * override below is a callback the presenter may invoke at any point in the flow.
 */
class KnowBetterActivity :
    BaseActivity<QuestionnairePresenter, QuestionFlowView>(),
    QuestionFlowView {
    companion object {
        /**
         * Builds the launch intent; the extra keys written here are the same strings read back in
         * createPresenter, showInApp and onBackPressed, so renaming one means renaming every read
         * of it.
         */
        fun createIntent(context: Context, handleCompletion: Boolean, fromProfile: Boolean, tempUserToken: String, fromLogin:Boolean?, countryID: Int
        ): Intent {
            var intent = Intent(context, KnowBetterActivity::class.java)
            intent.putExtra("handleCompletion", handleCompletion)
            intent.putExtra("fromProfile", fromProfile)
            intent.putExtra("tempUserToken", tempUserToken)
            intent.putExtra("fromLogin", fromLogin)
            intent.putExtra("countryID", countryID)
            return intent
        }
    }

    /**
     * Assigned only inside the choice branches of showQuestion with fewer than 8 choices; reading
     * it before such a question has been shown throws, as lateinit does.
     */
    private lateinit var multipleChoiceUnderFiveAdapter: QuestionChoicesAdapter
    /**
     * Assigned only inside the choice branches of showQuestion with 8 or more choices, so the same
     * lateinit rule applies.
     */
    private lateinit var multipleChoiceAfterFiveAdapter: MultipleChoiceAdapter
    /**
     * Looked up in showQuestion before createDots runs, because createDots and several click
     * handlers dereference it with !!.
     */
    var dotsLayout: LinearLayout? = null
    /**
     * Rebuilt on every createDots call, one entry per question in the current flow.
     */
    lateinit var dots: Array<TextView?>
    private var bottomButtonsLayout: LinearLayout? = null
    /**
     * Starts at 0 and is written only by the under-8-choice and free-text branches of
     * showQuestion; onBackPressed treats 0 and 1 alike as "at the start" and leaves the flow.
     */
    private var currentQuestionNumber: Int = 0
    private var totalQuestionNumber: Int = 0


    /**
     * Draws one progress dot per question and highlights the current one, using a 0-based index.
     * For question 3 of 5, showQuestion passes 2 and 5, so five dots are added and the third gets
     * the highlighted drawable and white text. An index outside 0 until dotCount throws when
     * dotCount is above 0.
     */
    private fun createDots(currentQuestionNumber: Int, dotCount: Int) {
        dots = arrayOfNulls(dotCount)
        // Clears dots from the previous question first; without this each showQuestion call would
        // append another full row.
        dotsLayout!!.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ellipse_37, 0, 0, 0)
            dots[i]!!.textSize = 35f
            dotsLayout!!.addView(dots[i])
        }
        // With a dot count of 0 there is nothing to highlight, so indexing is skipped.
        if (dots.isNotEmpty()) {
            dots[currentQuestionNumber]?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_rectangle_72,
                0,
                0,
                0
            )
            dots[currentQuestionNumber]?.setTextColor(resources.getColor(R.color.colorWhite))
        }
    }


    /**
     * Hands the presenter the application context rather than the activity, so anything it holds
     * onto does not keep this screen alive.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    /**
     * Reads the launch extras with fallbacks when absent: handleCompletion and fromProfile default
     * to true, the token to an empty string, fromLogin to false and the country ID to 1.
     */
    override fun createPresenter(): PresenterFactory<QuestionnairePresenter> {
        return object : PresenterFactory<QuestionnairePresenter> {
            override fun create(): QuestionnairePresenter {
                return QuestionnairePresenter(
                    service,
                    applicationContext,
                    sharedPreferences,
                    intent?.getBooleanExtra("handleCompletion", true) ?: true,
                    intent?.getBooleanExtra("fromProfile", true) ?: true,
                    intent?.getStringExtra("tempUserToken") ?: "",
                    userManager,
                    chatManager,
                    intent?.getBooleanExtra("fromLogin",false) ?: false,
                    intent?.getIntExtra("countryID",1) ?: 1
                )
            }
        }
    }

    /**
     * Runs dependency injection for this activity through the application component before the
     * presenter and views are used.
     */
    override fun initViews() {
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectKnowBetterActivity(this)
    }

    /**
     * In this screen the presenter's hideLoading callback moves on to the psychologist matching
     * screen with a left slide and closes the questionnaire.
     */
    override fun hideLoading() {
        startActivityWithAnim(
            MatchPsychologistActivity.createIntent(
                applicationContext,
                false,
                null,
                null
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        finish()
    }


    override fun setContinueEnabled(active: Boolean) {
        findViewById<HWTextView>(ViewIds.continueTestButton).isEnabled = true
    }

    /**
     * LinkMovementMethod is what makes clickable spans inside the skip text react to taps; plain
     * setText alone would show the links but ignore presses.
     */
    override fun setSkipText(initSkipText: Spannable) {
        findViewById<HWTextView>(ViewIds.skipText).setText(initSkipText)
        findViewById<HWTextView>(ViewIds.skipText).setMovementMethod(LinkMovementMethod.getInstance())
        setContinueEnabled(true)
    }

    /**
     * Redraws the shared layout for one question. Common resets run first (dots, background,
     * hidden disclaimer and buttons, question text), then one branch is chosen in this order:
     * answer type containing "Number", then "CountryPicker", then a non-empty choice list with
     * multi-select, then a non-empty choice list, and otherwise free text. Because the answer type
     * is tested before the choices, a "Number" question with choices still shows the number field.
     * Adapters are filled from items or items2, while choiceList only decides which branch and
     * layout are used.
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
        subChoiceList: List<QuestionChoicesModel>,
        maxAnswerCount: Int?,
        subText: String?,
        shouldOrderAnswers: Boolean?,
    ) {
        this.totalQuestionNumber = totalQuestionNumber

        // These lookups must come before createDots below, which uses dotsLayout without a null
        // check.
        dotsLayout = findViewById(R.id.dots)
        bottomButtonsLayout = findViewById(R.id.lyBottomButtons2)

        // Questions arrive 1-based, while the dot array is 0-based, hence the minus one.
        createDots((currentQuestionNumber - 1), totalQuestionNumber)

        findViewById<ConstraintLayout>(ViewIds.knowBetterLayout).setBackground(resources.getDrawable(R.drawable.activity_white_bg_inactive))

        dotsLayout!!.setVisibility(View.VISIBLE)

        // Hides parts a previous question or the welcome slide may have left visible; only the
        // free-text branch shows the disclaimer again.
        findViewById<LinearLayout>(ViewIds.disclaimerLayout).setVisibility(View.INVISIBLE)
        findViewById<HWTextView>(ViewIds.completeTestButton).setVisibility(View.GONE)

        if (isSkippable) {
            findViewById<HWTextView>(ViewIds.skipText).setVisibility(View.VISIBLE)
        } else {
            findViewById<HWTextView>(ViewIds.skipText).setVisibility(View.INVISIBLE)
        }

        // The skip image is hidden on the first question and shown on later ones, where its
        // handlers return to earlier questions.
        if (currentQuestionNumber == 1) {
            findViewById<ImageView>(ViewIds.skip_btn).setVisibility(View.GONE)
        } else {
            findViewById<ImageView>(ViewIds.skip_btn).setVisibility(View.VISIBLE)
        }

        findViewById<HWTextView>(ViewIds.startTestButton).visibility = View.GONE
        findViewById<TextView>(ViewIds.questionInfoText)!!.visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.questionInfoLayout)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.questionText).setTextAppearance(R.style.HWTextAppearance_Bold_XLLarge)
        findViewById<TextView>(ViewIds.questionText).text = text



        // Check if "Number" is available in answerType
        if (answerType.contains("Number")) {
            findViewById<TextView>(ViewIds.questionSubTitle).visibility = View.GONE

            findViewById<LinearLayout>(ViewIds.countryLayout).visibility = View.GONE

            // Show TextInputEditText
            findViewById<TextInputEditText>(ViewIds.inputAge).visibility = View.VISIBLE

            // Hide HWTextView
            findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.INVISIBLE

            // Hide ScrollView Layouts
            findViewById<LinearLayout>(ViewIds.freeTextLayout).visibility = View.INVISIBLE
            findViewById<ScrollView>(ViewIds.afterFiveScrollView).visibility = View.INVISIBLE
            findViewById<ScrollView>(ViewIds.underFiveScrollView).visibility = View.INVISIBLE

            // The "Number" branch reuses the age field for its input and shows the question's
            // placeholder as the hint.
            val textInputEditText = findViewById<TextInputEditText>(ViewIds.inputAge)
            textInputEditText.setHint(placeholder)

            // Only afterTextChanged does work; the other two callbacks are required by the
            // TextWatcher interface.
            textInputEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Do nothing
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // Only 1 to 3 characters are pushed to the presenter, so typing "4", "42"
                        // or "105" forwards each step, while a fourth digit as in "1050" is not
                        // sent and the presenter keeps the last 1-to-3-character value.
                        if (s.length == 2 || s.length == 3 || s.length==1) {
                            presenter?.setInputAge(s.toString())
                        }
                    }
                }


            })

            // Losing focus with a 1-to-3-character value lets the presenter act on the stored age
            // and hides the keyboard; an empty or longer entry leaves the keyboard and presenter
            // untouched.
            textInputEditText.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        val text = (v as TextInputEditText).text.toString()
                        if (text.length == 2 || text.length == 3 || text.length==1) {
                            presenter?.restoreInputAge()
                            KeyboardHelper.hideKeyboard(textInputEditText)
                        }
                    }
                }


            // Add an OnEditorActionListener to handle the "Done" action on the soft keyboard
            textInputEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done only clears focus when the length is 1 to 3, which in turn fires the
                    // focus listener above; returning true consumes the action either way so the
                    // keyboard does not apply its own default.
                    val text = textInputEditText.text
                    if (text?.length == 2 || text?.length == 3 || text?.length==1) {
                        textInputEditText.clearFocus()
                    }
                    true
                } else {
                    false
                }
            }
        } else if (answerType.contains("CountryPicker")) {

            // Stores the device locale's country code under "countryKey", the same key onCreate
            // writes.
            val locale = applicationContext.getResources().getConfiguration().locale
            val country = locale.getCountry()
            this.sharedPreferences.edit().putString("countryKey", country).apply()

            findViewById<TextView>(ViewIds.questionSubTitle).visibility = View.GONE

            findViewById<TextInputEditText>(ViewIds.inputAge).visibility = View.GONE

            findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.VISIBLE

            findViewById<LinearLayout>(ViewIds.freeTextLayout).visibility = View.INVISIBLE
            findViewById<ScrollView>(ViewIds.afterFiveScrollView).visibility = View.INVISIBLE
            findViewById<ScrollView>(ViewIds.underFiveScrollView).visibility = View.INVISIBLE

            // The picker's default comes from "languageKey", not the stored country, falling back
            // to "en" when the preference is missing.
            findViewById<CountryCodePicker>(ViewIds.knowBetterCountry).setDefaultCountryUsingNameCode(
                sharedPreferences.getString(
                    "languageKey",
                    "en"
                ) ?: "en"
            )

            findViewById<CountryCodePicker>(ViewIds.knowBetterCountry).setCountryForNameCode(
                sharedPreferences.getString(
                    "languageKey", "en"
                ) ?: "en"
            )

            // Resetting after setting the default makes the picker show that default country,
            // whatever was selected before.
            findViewById<CountryCodePicker>(ViewIds.knowBetterCountry).resetToDefaultCountry()


            findViewById<LinearLayout>(ViewIds.countryLayout).visibility = LinearLayout.VISIBLE



            val countryPicker = findViewById<CountryCodePicker>(ViewIds.knowBetterCountry)

            // Each picker change hands the new two-letter name code to the presenter, tells it a
            // country was chosen, then enables the continue button.
            countryPicker.setOnCountryChangeListener {

                presenter?.selectCountry(
                    countryPicker.selectedCountryNameCode
                )
                presenter?.updateCountrySelected()
                setContinueEnabled(true)

            }

            val continueButton = findViewById<HWTextView>(ViewIds.continueTestButton)
            // Continue sends whatever country the picker shows at that moment, so the default is
            // sent if the user never changed it.
            continueButton.setOnClickDebounced {

                presenter?.sendAnswer(
                    countryPicker.selectedCountryNameCode
                )
                Handler().postDelayed({

                }, 1000
                )
            }

        } else if (choiceList.isNotEmpty() && isMultipleChoiceAvailable) {

            // A maximum of exactly 100 selects the second variant, which shows the subtitle and
            // drops the selection limit; any other value, including null, keeps the subtitle
            // hidden.
            if (maxAnswerCount != 100) {

                findViewById<TextView>(ViewIds.questionSubTitle).visibility = TextView.GONE

                findViewById<LinearLayout>(ViewIds.countryLayout).visibility = View.GONE



                // Lists of 8 or more choices use the multi-choice adapter in the "after five"
                // scroll view; smaller lists use the choices adapter in the "under five" scroll
                // view.
                if (choiceList.size >= 8) {

                    // Keep track of the selected answer options
                    val selectedAnswers = mutableListOf<QuestionChoicesModel>()

                    findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.VISIBLE

                    dotsLayout!!.setVisibility(View.INVISIBLE)
                    findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                        android.widget.TextView.INVISIBLE
                    findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                        android.widget.LinearLayout.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                        android.widget.ScrollView.VISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                        android.widget.ScrollView.INVISIBLE


                    val recyclerView = findViewById<RecyclerView>(ViewIds.afterFiveRecyclerView)
                    recyclerView.layoutManager = LinearLayoutManager(applicationContext)


                    // The adapter also receives maxAnswerCount, and its rows come from items2
                    // rather than choiceList.
                    multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                        false,
                        maxAnswerCount,
                        items2,
                        object : MultipleChoiceAdapter.OnChoiceClickListener {
                            override fun onChoiceSelected(choice: QuestionChoicesModel) {
                                // Tapping a selected choice removes it; otherwise it is added
                                // unless the limit is reached. With a limit of 3 and three picked,
                                // a fourth is ignored until one is deselected. With a limit of 0
                                // the first pick is let in at size 0, and after that size never
                                // equals 0 again, so every later pick is accepted too. A null
                                // limit never equals the size, so picks are unlimited.
                                if (selectedAnswers.contains(choice)) {
                                    selectedAnswers.remove(choice)
                                } else {
                                    // Once the limit is reached, only a limit of 0 accepts more answers
                                    if (selectedAnswers.size == maxAnswerCount) {
                                        if (maxAnswerCount == 0) {
                                            selectedAnswers.add(choice)
                                        }
                                    } else {
                                        selectedAnswers.add(choice)
                                    }
                                }

                                // The continue button is enabled after any tap, including one that
                                // empties the selection.
                                setContinueEnabled(true)

                            }
                        },
                    )
                    recyclerView.adapter = multipleChoiceAfterFiveAdapter

                    multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                    // Continue sends the whole current selection; selectedAnswers is local to this
                    // showQuestion call, so each question starts with an empty list.
                    findViewById<HWTextView>(ViewIds.continueTestButton).setOnClickDebounced {
                            presenter?.sendAnswer(
                                choices = selectedAnswers,
                            )

                        Handler().postDelayed({

                        }, 1000)
                    }
                } else {

                    // Keep track of the selected answer options
                    val selectedAnswers = mutableListOf<QuestionChoicesModel>()



                    // Same layout switching as the long-list branch, but showing the "under five"
                    // scroll view instead.
                    findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.VISIBLE

                    dotsLayout!!.setVisibility(View.INVISIBLE)
                    findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                        android.widget.TextView.INVISIBLE
                    findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                        android.widget.LinearLayout.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                        android.widget.ScrollView.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                        android.widget.ScrollView.VISIBLE

                    val recyclerView = findViewById<RecyclerView>(ViewIds.underFiveRecyclerView)
                    recyclerView.layoutManager = LinearLayoutManager(applicationContext)

                    // This adapter gets no limit, so the toggle below accepts any number of
                    // selections.
                    multipleChoiceUnderFiveAdapter =
                        QuestionChoicesAdapter(
                            items,
                            object : QuestionChoicesAdapter.ChoiceClickListener {
                                override fun onChoiceSelected(choice: QuestionChoicesModel) {
                                    if (selectedAnswers.contains(choice)) {
                                        selectedAnswers.remove(choice)
                                    } else {
                                        selectedAnswers.add(choice)
                                    }

                                    setContinueEnabled(true)

                                }
                            },
                        )

                    // Set the current question number
                    this.currentQuestionNumber = currentQuestionNumber

                    // The lambda sees the showQuestion parameter, so its test uses the number of
                    // the question shown when it was set. On later questions the presenter reloads
                    // the full question list; on the first it restores the question text, hides
                    // the dots and asks the presenter to update the login state.
                    findViewById<ImageView>(ViewIds.skip_btn).setOnClickDebounced {

                        if (currentQuestionNumber != 1) {

                            presenter?.loadAllQuestions()

                            Handler().postDelayed({

                            }, 1000)
                        } else {
                            findViewById<TextView>(ViewIds.questionText).visibility = TextView.VISIBLE
                            dotsLayout!!.setVisibility(View.INVISIBLE)

                            presenter?.updateLoginState()
                        }
                    }
                    recyclerView.adapter = multipleChoiceUnderFiveAdapter

                    findViewById<HWTextView>(ViewIds.continueTestButton).setOnClickDebounced {
                        presenter?.sendAnswer(
                            choices = selectedAnswers,
                        )
                        Handler().postDelayed({

                        }, 1000)
                    }
                    // The complete button sends the same selection as continue; its visibility is
                    // set to GONE at the top of showQuestion, so it only shows if something else
                    // makes it visible.
                    findViewById<HWTextView>(ViewIds.completeTestButton).setOnClickDebounced {
                            presenter?.sendAnswer(
                                choices = selectedAnswers,
                            )

                        Handler().postDelayed({

                        }, 1000)
                    }
                }
            } else {

                // The limit-free variant shows the subtitle and otherwise mirrors the layout of
                // the limited branch above.
                findViewById<TextView>(ViewIds.questionSubTitle).visibility = TextView.VISIBLE

                findViewById<LinearLayout>(ViewIds.countryLayout).visibility = View.GONE



                if (choiceList.size >= 8) {

                    // Keep track of the selected answer options
                    val selectedAnswers = mutableListOf<QuestionChoicesModel>()

                    findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.VISIBLE

                    dotsLayout!!.setVisibility(View.INVISIBLE)
                    findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                        android.widget.TextView.INVISIBLE
                    findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                        android.widget.LinearLayout.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                        android.widget.ScrollView.VISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                        android.widget.ScrollView.INVISIBLE


                    val recyclerView = findViewById<RecyclerView>(ViewIds.afterFiveRecyclerView)
                    recyclerView.layoutManager = LinearLayoutManager(applicationContext)


                    // Unlike the limited branch, the toggle here adds any choice without comparing
                    // against maxAnswerCount, although the adapter still receives that value.
                    multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(
                        false,
                        maxAnswerCount,
                        items2,
                        object : MultipleChoiceAdapter.OnChoiceClickListener {
                            override fun onChoiceSelected(choice: QuestionChoicesModel) {
                                if (selectedAnswers.contains(choice)) {
                                    selectedAnswers.remove(choice)
                                } else {
                                    selectedAnswers.add(choice)
                                }

                                setContinueEnabled(true)
                            }
                        },
                    )
                    recyclerView.adapter = multipleChoiceAfterFiveAdapter

                    multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
                    findViewById<HWTextView>(ViewIds.continueTestButton).setOnClickDebounced {

                        presenter?.sendAnswer(
                            choices = selectedAnswers,
                        )

                        Handler().postDelayed({

                        }, 1000)


                    }
                } else {

                    // Keep track of the selected answer options
                    val selectedAnswers = mutableListOf<QuestionChoicesModel>()



                    findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.VISIBLE

                    dotsLayout!!.setVisibility(View.INVISIBLE)
                    findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                        android.widget.TextView.INVISIBLE
                    findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                        android.widget.LinearLayout.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                        android.widget.ScrollView.INVISIBLE
                    findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                        android.widget.ScrollView.VISIBLE

                    val recyclerView = findViewById<RecyclerView>(ViewIds.underFiveRecyclerView)
                    recyclerView.layoutManager = LinearLayoutManager(applicationContext)

                    multipleChoiceUnderFiveAdapter =
                        QuestionChoicesAdapter(
                            items,
                            object : QuestionChoicesAdapter.ChoiceClickListener {
                                override fun onChoiceSelected(choice: QuestionChoicesModel) {
                                    if (selectedAnswers.contains(choice)) {
                                        selectedAnswers.remove(choice)
                                    } else {
                                        selectedAnswers.add(choice)
                                    }

                                    setContinueEnabled(true)
                                }
                            },
                        )

                    // Set the current question number
                    this.currentQuestionNumber = currentQuestionNumber

                    findViewById<ImageView>(ViewIds.skip_btn).setOnClickDebounced {

                        if (currentQuestionNumber != 1) {

                            presenter?.loadAllQuestions()

                            Handler().postDelayed({

                            }, 1000)
                        } else {
                            findViewById<TextView>(ViewIds.questionText).visibility = TextView.VISIBLE
                            dotsLayout!!.setVisibility(View.INVISIBLE)

                            presenter?.updateLoginState()
                        }
                    }
                    recyclerView.adapter = multipleChoiceUnderFiveAdapter

                    findViewById<HWTextView>(ViewIds.continueTestButton).setOnClickDebounced {
                        presenter?.sendAnswer(
                            choices = selectedAnswers,
                        )
                        Handler().postDelayed({

                        }, 1000)
                    }
                    findViewById<HWTextView>(ViewIds.completeTestButton).setOnClickDebounced {
                        presenter?.sendAnswer(
                            choices = selectedAnswers,
                        )

                        Handler().postDelayed({

                        }, 1000)
                    }
                }
            }
        } else if (choiceList.isNotEmpty()) {

            // Single-answer choice question: a tap answers it at once, so selection is not
            // tracked.
            findViewById<LinearLayout>(ViewIds.countryLayout).visibility = View.GONE

            findViewById<TextView>(ViewIds.questionSubTitle).visibility = TextView.GONE

            if (choiceList.size >= 8) {

                // Continue stays invisible because nothing waits for a second action once a choice
                // is tapped.
                findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.INVISIBLE

                findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                    android.widget.TextView.INVISIBLE
                findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                    android.widget.LinearLayout.INVISIBLE
                findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                    android.widget.ScrollView.VISIBLE
                findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                    android.widget.ScrollView.INVISIBLE

                // Initialize RecyclerView with Adapter
                val recyclerView = findViewById<RecyclerView>(ViewIds.afterFiveRecyclerView)
                recyclerView.layoutManager = LinearLayoutManager(applicationContext)


                multipleChoiceAfterFiveAdapter = MultipleChoiceAdapter(false,
                    maxAnswerCount,
                    items2,
                    object : MultipleChoiceAdapter.OnChoiceClickListener {
                        override fun onChoiceSelected(choice: QuestionChoicesModel) {
                            // Sends the tapped choice as a one-element list, the same shape as a
                            // multi-select answer.
                            presenter?.sendAnswer(
                                choices = listOf(choice),
                            )

                            Handler().postDelayed({

                            }, 1000)
                        }
                    },
                )
                recyclerView.adapter = multipleChoiceAfterFiveAdapter

                multipleChoiceAfterFiveAdapter.notifyDataSetChanged()
            } else {

                findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.INVISIBLE


                findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                    android.widget.TextView.INVISIBLE
                findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                    android.widget.LinearLayout.INVISIBLE
                findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                    android.widget.ScrollView.INVISIBLE
                findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                    android.widget.ScrollView.VISIBLE

                val recyclerView = findViewById<RecyclerView>(ViewIds.underFiveRecyclerView)
                recyclerView.layoutManager = LinearLayoutManager(applicationContext)

                // Short single-answer lists use the choices adapter with the same send-on-tap
                // behaviour as the long list.
                multipleChoiceUnderFiveAdapter =
                    QuestionChoicesAdapter(
                        items,
                        object : QuestionChoicesAdapter.ChoiceClickListener {
                            override fun onChoiceSelected(choice: QuestionChoicesModel) {

                                presenter?.sendAnswer(
                                    choices = listOf(choice)
                                )

                                Handler().postDelayed({

                                }, 1000)

                            }
                        },
                    )

                // Set the current question number
                this.currentQuestionNumber = currentQuestionNumber

                // Same skip behaviour as in the multi-select branch: reload the list on later
                // questions, update the login state on the first.
                findViewById<ImageView>(ViewIds.skip_btn).setOnClickDebounced {

                    if (currentQuestionNumber != 1) {

                        presenter?.loadAllQuestions()

                        Handler().postDelayed({

                        }, 1000)
                    } else {
                        findViewById<TextView>(ViewIds.questionText).visibility = TextView.VISIBLE
                        dotsLayout!!.setVisibility(View.INVISIBLE)

                        presenter?.updateLoginState()
                    }
                }

                recyclerView.adapter = multipleChoiceUnderFiveAdapter
            }
        } else {

            // Free-text fallback for any question that matched no earlier branch, including a
            // choice list that is empty.
            findViewById<LinearLayout>(ViewIds.countryLayout).visibility = View.GONE

            findViewById<TextView>(ViewIds.questionSubTitle).visibility = TextView.GONE

            findViewById<HWTextView>(ViewIds.continueTestButton).visibility = View.INVISIBLE

            val input = findViewById<TextInputEditText>(ViewIds.inputFreeText)
            input.setHint(placeholder)
            findViewById<HWTextView>(ViewIds.disclaimerText).setText(disclaimer)

            // The disclaimer panel appears only when the disclaimer text is non-empty; with empty
            // text it stays INVISIBLE so the layout keeps its space.
            findViewById<LinearLayout>(ViewIds.disclaimerLayout).visibility = if (disclaimer != "") View.VISIBLE else View.INVISIBLE

            findViewById<android.widget.TextView>(ViewIds.inputAge).visibility =
                android.widget.TextView.INVISIBLE
            findViewById<android.widget.LinearLayout>(ViewIds.freeTextLayout).visibility =
                android.widget.LinearLayout.VISIBLE
            findViewById<android.widget.ScrollView>(ViewIds.afterFiveScrollView).visibility =
                android.widget.ScrollView.INVISIBLE
            findViewById<android.widget.ScrollView>(ViewIds.underFiveScrollView).visibility =
                android.widget.ScrollView.INVISIBLE

            findViewById<LinearLayout>(ViewIds.disclaimerLayout).visibility = if (disclaimer != "") View.VISIBLE else View.INVISIBLE


            dotsLayout!!.setVisibility(View.INVISIBLE)

            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Every edit is copied into the presenter, so restoreFreeText later works from the
                // latest text rather than reading the field.
                override fun afterTextChanged(s: Editable?) {
                    presenter?.updateFreeText(s.toString())
                }
            })

            // Every focus loss sends the typed answer (restoreFreeText skips an empty one) and
            // hides the keyboard.
            input.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        presenter?.restoreFreeText()
                        KeyboardHelper.hideKeyboard(input)
                    }
                }

            // Recorded so onBackPressed can tell whether this free-text question is the first one.
            this.currentQuestionNumber = currentQuestionNumber

            findViewById<ImageView>(ViewIds.skip_btn).setOnClickDebounced {

                if (currentQuestionNumber != 1) {

                    presenter?.loadAllQuestions()

                    Handler().postDelayed({

                    }, 1000)
                } else {
                    findViewById<TextView>(ViewIds.questionText).visibility = TextView.VISIBLE
                    dotsLayout!!.setVisibility(View.INVISIBLE)

                    presenter?.updateLoginState()
                }
            }

            // The complete button submits through the same presenter call as focus loss.
            findViewById<HWTextView>(ViewIds.completeTestButton).setOnClickDebounced {
                presenter?.restoreFreeText()
            }
        }
    }


    /**
     * Shows a MessageDialog with the given texts and listener; the listener decides what each
     * button does.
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
            this,
            title,
            message,
            input,
            positiveButtonText,
            negativeButtonText,
            dialogActionListener,
            isCancelable,
        ).show()
    }

    /**
     * Opens the registration type screen with the therapy language and temporary token; this
     * activity is not finished, so it stays on the back stack.
     */
    override fun startTempSession(tempUserToken: String, therapyLanguage: Int) {

        startActivityWithAnim(
            SelectRegisterTypeActivity.newIntent(
                applicationContext,
                therapyLanguage, tempUserToken
            ),
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )

    }

    /**
     * Draws the welcome slide: welcome image and start button visible, disclaimer hidden, and the
     * question text filled from an HTML string resource.
     */
    override fun showInApp(inApp: Boolean) {

        findViewById<ImageView>(ViewIds.welcomeImage).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.startTestButton).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.disclaimerLayout).visibility = View.INVISIBLE


        val intent = intent
        // A missing intent or a missing fromProfile extra counts as coming from the profile,
        // matching the true default used in createPresenter, and hides the skip image.
        if (intent == null || intent.getBooleanExtra("fromProfile", true)) {
            findViewById<ImageView>(ViewIds.skip_btn).visibility = View.GONE
        } else {
            // Only a temporary session can go back to the language selection
            if (intent.getStringExtra("tempUserToken") ?: ""=="")
                findViewById<ImageView>(ViewIds.skip_btn).visibility = View.GONE
            else
                findViewById<ImageView>(ViewIds.skip_btn).visibility = View.VISIBLE
        }

        // From the welcome slide the skip image leads back to language selection and closes this
        // screen.
        findViewById<ImageView>(ViewIds.skip_btn).setOnClickDebounced {

            startActivityWithAnim(
                ChangeLanguageActivity.newIntent(applicationContext),
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            finish()

        }

        // Start asks the presenter to load the questions, which leads to the first showQuestion
        // call.
        findViewById<HWTextView>(ViewIds.startTestButton).setOnClickListener {
            presenter?.loadQuestions()
        }

        findViewById<TextView>(ViewIds.questionText).text =
            Html.fromHtml(resources.getString(R.string.know_better_first_slide))
    }

    /**
     * Back from the profile flow asks for confirmation before going to the psychologist detail
     * screen; in the registration flow it leaves for language selection at the start, or reloads
     * the question list further in.
     */
    override fun onBackPressed() {

        // Compared with == true so that a null intent gives false here, while a present intent
        // without the extra gives true through the default.
        val fromProfile = intent?.getBooleanExtra("fromProfile", true) == true

        if (fromProfile) {
            showAlertDialogAction(
                title = resources.getString(R.string.alert_button_text),
                message = resources
                    .getString(R.string.psychologist_detail_update_options_update_alert_dialog_message_back),
                positiveButtonText = resources
                    .getString(R.string.psychologist_detail_update_options_update_alert_dialog_positive_button_text),
                negativeButtonText = resources
                    .getString(R.string.psychologist_detail_update_options_update_alert_dialog_negative_button_text),
                dialogActionListener = object : MessageDialog.MessageActionListener() {
                    // Only the positive button navigates; the activity stays open if the dialog is
                    // dismissed any other way.
                    override fun onPositive() {
                        startActivityWithAnim(
                            PsychologistDetailActivity.createIntent(
                                applicationContext,
                                "",
                                false
                            ),
                            R.anim.slide_in_right,
                            R.anim.slide_out_right
                        )
                        finish()
                    }
                },
            )
        } else {
            // currentQuestionNumber is 0 until a branch that records it has run, so back on the
            // welcome slide also returns to language selection.
            if (currentQuestionNumber == 0 || currentQuestionNumber == 1) {

                startActivityWithAnim(
                    ChangeLanguageActivity.newIntent(applicationContext),
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
                )
                finish()
            } else {
                presenter?.loadAllQuestions()

                Handler().postDelayed({
                }, 1000)
            }
        }
    }

    /**
     * Sets up the status bar, stores the device country, inflates the layout and seeds the country
     * picker before any question is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val w: Window = window
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and the translucent status flag cleared
        // for statusBarColor to take effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.statusBarColor = resources.getColor(R.color.colorText30Trans)

        // The country is stored before setContentView so the picker lookup below can read it back
        // straight away.
        val locale = applicationContext.getResources().getConfiguration().locale
        val country = locale.getCountry()
        this.sharedPreferences.edit().putString("countryKey", country).apply()

        setContentView(R.layout.activity_know_better_new)

        hideCustomerBottomNav()

        // The picker lookup needs the layout inflated by setContentView above, or findViewById
        // returns null.
        findViewById<CountryCodePicker>(ViewIds.knowBetterCountry).setDefaultCountryUsingNameCode(sharedPreferences.getString("countryKey", "en") ?: "en")

        Telnenix.setNavigation(this)

    }

    /**
     * Paired with onResume so the Adjust SDK knows when this screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }

    /**
     * Tells Adjust the app is back in the foreground each time this screen resumes.
     */
    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    /**
     * The result is set before finish so the caller receives it, and overridePendingTransition
     * after finish replaces the closing animation with a hold and fade-out.
     */
    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
        overridePendingTransition(R.anim.hold, R.anim.fade_out)
    }

    /**
     * Passes the answer string straight back to the presenter's sendAnswer.
     */
    override fun showAnswer(answer: String) {
        presenter?.sendAnswer(answer)
    }
}
