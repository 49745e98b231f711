/*
 * Runs a screen about the user's current psychologist. It loads the current provider, or one
 * looked up by the hash held in fromSelection, then shows the profile and a menu for changing
 * psychologist. The change can reuse the previous answers, or reset the questionnaire and run
 * onboarding again. Onboarding reports back through onActivityResult with request code 11987,
 * which calls submitPsychologistChange; on success it updates userManager and swaps the chat
 * receivers. The booking entry points branch on trial use, remaining sessions and the hasSuggested
 * flag that loadPreMeetSuggested fills. Many user actions log the same event to EventTracker,
 * Insider and Mixpanel.
 */
package app.match

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.text.SpannableString
import android.text.style.UnderlineSpan
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import app.api.ApiService
import app.dialog.ChangePsychologistDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import app.model.ChangePsychologistRequestModel
import app.model.LocalReceiver
import app.model.SessionType
import app.model.UserManager
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import org.json.JSONObject
import presenter.BasePresenter

/**
 * fromSelection picks the load path in onAttach: "", "feedback" and "matchHistory" use the current
 * provider, and any other value is sent as a provider hash. hasSuggested, fromSelection and
 * preMeetSet are vars because later calls overwrite them. The nullable context is handed straight
 * to MixpanelAPI.getInstance in every tracking block.
 */
class ChangePsychologistPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private var hasSuggested: Boolean,
    private var fromSelection: String,
    private var preMeetSet: Boolean
) : BasePresenter<MeetingView>(service) {


    companion object {}

    /**
     * Offers two bottom-sheet rows, and the selected row's position picks the flow. Position 0
     * runs the previous-answers dialog and position 1 runs the answer-again dialog. Reordering the
     * list therefore swaps which flow each row starts. Nothing is shown when view is null.
     */
    private fun showChangeOptions(r: Resources) = with(view) {
        this?.showOptions(
            listOf(
                BottomSheetItem(r.getString(R.string.psychologist_detail_update_options_current_text)),
                BottomSheetItem(r.getString(R.string.psychologist_detail_update_options_update_text))
            ), object : ItemSelectionDialog.SelectionCompleteListener {
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                    // An empty selection gives null from firstOrNull and falls to the else branch,
                    // as does any position above 1; both call view.showRetry.
                    when (selectedItemsPositions.firstOrNull()) {
                        0 -> showPreviousAnswersDialog(r)
                        1 -> showAnswerAgainDialog(r)
                        else -> view?.showRetry()
                    }
                }
            }
        )
    }

    /**
     * Logs change_psychologist_started with answer_type previous_answers to Insider, Mixpanel and
     * EventTracker, then asks for confirmation. The positive action only calls hideProgress, so
     * this dialog does not itself reach submitPsychologistChange.
     */
    private fun showPreviousAnswersDialog(r: Resources) {
        Insider.Instance.tagEvent("change_psychologist_started")
            .addParameterWithString("answer_type", "previous_answers")
            .build()
        val props = JSONObject()
        props.put("answer_type", "previous_answers")

        // A Mixpanel instance is fetched at every tracking point instead of being kept in a field.
        // The same pattern repeats throughout this presenter.
        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
            context,
            "YOUR_MIXPANEL_TOKEN",
            true
        )

        mixpanel.track("change_psychologist_started", props)
        EventTracker.trackChangePsychologistStarted("previous_answers")

        // The three events above are already recorded when this runs, even if view is null and no
        // dialog appears.
        with(view) {
            this?.showAlertDialogAction(
                "",
                r.getString(R.string.changePsychologistButtonQuest3),
                positiveButtonText = r.getString(R.string.psychologist_detail_update_options_current_alert_dialog_positive_button_text),
                negativeButtonText = r.getString(R.string.psychologist_detail_update_options_current_alert_dialog_negative_button_text),
                action = object : MessageDialog.MessageActionListener() {
                    override fun onPositive() {
                        view?.hideProgress()
                    }
                })
        }
    }

    /**
     * firstAttach is not read, so this routing runs on every attach. The "feedback" source also
     * opens the change dialog before the profile loads. Every other non-listed value skips the
     * pre-meeting and detail loads and only fetches the provider by hash.
     */
    override fun onAttach(firstAttach: Boolean) {
        when (fromSelection) {
            "", "feedback", "matchHistory" -> {
                // refreshAndShowChangeDialog returns early when view or its resources are missing,
                // so the dialog can be silently skipped during attach.
                if(fromSelection == "feedback") refreshAndShowChangeDialog()
                view?.hideKeyboard()
                // hasSuggested is refreshed here, so requestAppointment and requestSession see its
                // stored value until this request's handler replaces it.
                loadPreMeetSuggested()
                loadPsychologistDetails()
            }

            else -> {
                view?.hideKeyboard()
                // fromSelection itself is the hash sent to the server here.
                loadPsychologistByHash()
            }
        }

    }

    /**
     * Shows the cached psychologist and opens the change menu. It returns quietly when there is no
     * cached psychologist, no view, or no resources.
     */
    override fun onStart(firstStart: Boolean) {
        val psychologist = userManager.psychologist ?: return
        with(view ?: return) {
            // The Resources receiver of this inner with block is what showChangeOptions(this)
            // receives below.
            with(resources ?: return) {
                view?.showProfile(
                    psychologist.imageUrl ?: "",
                    psychologist.fullName,
                    preMeetSet = preMeetSet
                )
                showChangeOptions(this)
            }
        }
    }

    /**
     * Unlike onStart, this only redraws the profile and does not reopen the change menu.
     */
    override fun onResume() {
        val psychologist = userManager.psychologist ?: return
        view?.showProfile(
            psychologist.imageUrl ?: "",
            psychologist.fullName,
            preMeetSet = preMeetSet
        )
    }

    override fun onStop() {
    }

    /**
     * Only request code 11987 with RESULT_OK submits the change. A cancelled onboarding or any
     * other code leaves the current psychologist unchanged after super has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // result of the onboarding flow started before a psychologist change
            11987 -> if (resultCode == Activity.RESULT_OK) submitPsychologistChange()
        }
    }

    /**
     * Logs the answer_again start to all three trackers, then asks for confirmation. The title
     * falls back to "" when view resources are missing, while the message uses the passed-in r.
     */
    private fun showAnswerAgainDialog(r: Resources) {
        Insider.Instance.tagEvent("change_psychologist_started")
            .addParameterWithString("answer_type", "answer_again")
            .build()
        val props = JSONObject()
        props.put("answer_type", "answer_again")

        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
            context,
            "YOUR_MIXPANEL_TOKEN",
            true
        )

        mixpanel.track("change_psychologist_started", props)
        EventTracker.trackChangePsychologistStarted("answer_again")


        with(view) {
            this?.showAlertDialogAction(
                this?.resources?.getString(R.string.alert_button_text) ?: "",
                r.getString(R.string.changePsychologistButtonQuest4),
                positiveButtonText = r.getString(R.string.psychologist_detail_update_options_update_alert_dialog_answer_button_text),
                negativeButtonText = r.getString(R.string.psychologist_detail_update_options_update_alert_dialog_negative_button_text),
                action = object : MessageDialog.MessageActionListener() {
                    // The calls are chained in a fixed order: showRetry, then the questionnaire
                    // reset, and only from the reset's response handler the useNewOnboarding
                    // request. Its success value goes to view.onOnBoardingResult with 11987, the
                    // code onActivityResult waits for before submitting the change.
                    override fun onPositive() {
                        view?.showRetry()
                        loadUserThen {
                            requestSilently(
                                request = getService().useNewOnboarding(),
                                responseHandler = { success ->
                                    view?.onOnBoardingResult(
                                        11987,
                                        success
                                    )
                                }
                            )
                        }
                    }
                })
        }
    }

    /**
     * Resets the questionnaire for the user's currentProviderTypeId, sent as null when there is no
     * user or type id. onSuccess runs only from the response handler and ignores the response
     * body.
     */
    private fun loadUserThen(onSuccess: () -> Unit) {
        request(
           request = getService().resetQuestionnaire(userManager.user?.currentProviderTypeId?.toInt()),
            responseHandler = { onSuccess.invoke() }
        )
    }

    /**
     * Submits the change for the psychologist currently held by userManager, and does nothing when
     * there is none. The stored reason id 0 and an empty comment are both sent as null. No new
     * psychologist is named: the next one is matched from the answers just given.
     */
    private fun submitPsychologistChange() {
        val psychologist = userManager.psychologist ?: return
        // Missing keys fall back to 0 and "", which the request below turns into null. For
        // example, stored reasonId 4 with comment "" sends reasonId 4 and reasonComment null. A
        // null returned by getString is also sent as null.
        val oldReason = sharedPreferences.getInt("reasonId", 0)
        val oldReasonText = sharedPreferences.getString("reasonComment", "")
        requestSilently(
           request = getService().changePsychologist(
                ChangePsychologistRequestModel(
                    psychologistId = psychologist.psychologistId,
                    reasonId = if (oldReason == 0) null else oldReason,
                    reasonComment = if (oldReasonText == "") null else oldReasonText,
                    newProviderHash = null
                )
            ),
            responseHandler = { data ->
                userManager.apply {
                    // return@requestSilently leaves the whole response handler when the view is gone. In
                    // that case the user manager is not updated, the chat receivers are not
                    // swapped and showRetry below is skipped.
                    with(view ?: return@requestSilently) {
                        // data, the psychologist returned by the change request, is stored
                        // together with the unchanged user.
                        updateUserManager(
                            user = user,
                            psychologist = data
                        )
                        // The receiver being removed is built from the psychologist captured
                        // before the request, not from data. Removal comes before adding the new
                        // receiver. userManager.user!! on the next call throws if the user was
                        // cleared meanwhile.
                        chatManager.removeReceiver(LocalReceiver(psychologist))
                        chatManager.addReceiver(
                            userManager.user!!.userId,
                            LocalReceiver(data),
                            true
                        )
                        // All three success events carry answer_type previous_answers and the user
                        // id text. That text is "null" when there is no user.
                        EventTracker.trackChangePsychologistSuccess("previous_answers", user?.userId.toString())
                        Insider.Instance.tagEvent("change_psychologist_success")
                            .addParameterWithString("answer_type", "previous_answers")
                            .addParameterWithString("user_id", user?.userId.toString())
                            .build()
                        val props = JSONObject()
                        props.put("answer_type", "previous_answers")
                        props.put("user_id", user?.userId.toString())

                        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )

                        mixpanel.track("change_psychologist_success", props)
                        // For a user whose currentProviderTypeId is 3, the success screen shows
                        // changePsychologistSuccessSubTitle_3; any other or missing type shows
                        // changePsychologistSuccessSubTitle.
                        openInformSuccessActivity(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                            text = if (user?.currentProviderTypeId?.toInt() == 3)
                                resources.getString(R.string.changePsychologistSuccessSubTitle_3)
                            else resources.getString(R.string.changePsychologistSuccessSubTitle)
                        )
                    }
                }
                this.view?.showRetry()
            },
            errorHandler = { _, errorModel ->
               this@ChangePsychologistPresenter.view?.showAlertDialogInfo(
                    this@ChangePsychologistPresenter.view?.resources?.getString(R.string.alert_button_text)?:"",
                    errorModel?.displayMessage ?: "",
                    buttonText = this@ChangePsychologistPresenter.view?.resources?.getString(R.string.done_button_text)?:"",
                    action = object : MessageDialog2.DialogActionListener(){
                        // Confirming the error dialog reopens the change options through
                        // refreshAndShowChangeDialog, which also re-requests the user info.
                        override fun onConfirm() {
                            refreshAndShowChangeDialog()
                        }
                    },
                    redButton = false
                )
            },
            showGenericError = true
        )
    }

    /**
     * Writes the client platform and version into the shared NetworkModule2.headerStore before the
     * request is built. It then records whether any appointment request isPresent. any is already
     * false for an empty list, so an empty response stores false. Both outcomes persist the flag
     * under "preMeetSuggested", and an error forces false without a generic error message.
     */
    private fun loadPreMeetSuggested(){
            NetworkModule2.headerStore.apply {
                setClientPlatform("0")
                setClientVersion("3.2.0")
        }
           request(
               request = getService().getAppointmentRequests(),
               responseHandler = { data ->
                   hasSuggested = data.requests.isNotEmpty() && data.requests.any { it.isPresent }
                   sharedPreferences.edit().putBoolean("preMeetSuggested", hasSuggested).apply()
               },errorHandler = { _, _ ->
                   hasSuggested = false
                   sharedPreferences.edit().putBoolean("preMeetSuggested", hasSuggested).apply()
               },
               showGenericError = false
           )
    }

    /**
     * Has three outcomes. If the trial is unused and hasSuggested is set, a dialog points to the
     * suggested appointments. If the trial is unused and nothing is suggested, the requested type
     * opens directly. If the trial is used, the no-trial dialog appears. user!! throws when no
     * user is loaded.
     */
    fun requestAppointment(appointmentType: SessionType) {
        if (!userManager.user!!.trialUsed) {
            if (hasSuggested) {
                with(view ?: return) {
                    showAlertDialogAction(
                        this.resources?.getString(R.string.home_suggested_dialog_title)?:"",
                        this.resources?.getString(R.string.deleteAppointmentSubTitleHome)?:"",
                        positiveButtonText = this.resources?.getString(R.string.home_suggested_dialog_positive_button),
                        negativeButtonText = this.resources?.getString(R.string.home_suggested_dialog_negative_button),
                        action = object : MessageDialog.MessageActionListener() {
                            // Only the positive button is handled; dismissing leaves the user
                            // where they were.
                            override fun onPositive() {
                                view?.showSuggestedAppointments()
                            }
                        },
                        redButton = true
                    )
                }
            } else {
                view?.showAppointmentType(appointmentType)
            }
        } else {
            // This branch reads view.resources without a null check, unlike the branch above,
            // which falls back to "".
            with(view ?: return) {
                showAlertDialogAction(
                    message = resources.getString(R.string.appointments_no_remaining_trial_left_alert_dialog_message),
                    positiveButtonText = resources.getString(R.string.appointments_no_remaining_trial_left_alert_dialog_positive_button_text),
                    negativeButtonText = resources.getString(R.string.appointments_no_remaining_trial_left_alert_dialog_negative_button_text),
                    action = object : MessageDialog.MessageActionListener() {
                        override fun onPositive() {
                            // Enterprise customers get a company dialog handled by
                            // ChangePsychologistActionListenerImpl. Everyone else logs
                            // select_package_clicked from "therapist" and gets view.showEmpty.
                            if (userManager.user?.isEnterpriseCustomer == true) {
                                view
                                    ?.showPsyChangeAlertDialog(
                                        title = view?.resources?.getString(R.string.enterprise_customer_dialog_title)?:"",
                                        desc = view?.resources?.getString(R.string.enterprise_customer_dialog_text)?:"",
                                        positiveText = view?.resources?.getString(R.string.reserve_from_company),
                                        middleText = view?.resources?.getString(R.string.buy_session_dialog_button),
                                        listener = ChangePsychologistActionListenerImpl())
                            } else {
                                EventTracker.trackSelectPackageClicked("therapist")
                                Insider.Instance.tagEvent("select_package_clicked")
                                    .addParameterWithString("from", "therapist")
                                    .build()
                                val props = JSONObject()
                                props.put("from", "therapist")

                                val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )

                                mixpanel.track("select_package_clicked", props)
                                view?.showEmpty()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Mirrors requestAppointment but keys on remainingSessionCount. Any value other than 0
     * proceeds: a count of 2 goes to the suggested dialog or showAppointmentType, and 0 opens the
     * bundle pop-up. user!! throws when no user is loaded.
     */
    fun requestSession(appointmentType: SessionType) {
        if (userManager.user!!.remainingSessionCount != 0) {
            if (hasSuggested) {
                with(view ?: return) {
                    showAlertDialogAction(
                        this.resources?.getString(R.string.home_suggested_dialog_title)?:"",
                        this.resources?.getString(R.string.deleteAppointmentSubTitleHome)?:"",
                        positiveButtonText = this.resources?.getString(R.string.home_suggested_dialog_positive_button),
                        negativeButtonText = this.resources?.getString(R.string.home_suggested_dialog_negative_button),
                        action = object : MessageDialog.MessageActionListener() {
                            override fun onPositive() {
                                view?.showSuggestedAppointments()
                            }
                        },
                        redButton = true
                    )
                }
            } else {
                view?.showAppointmentType(appointmentType)
            }
        } else {
            with(view ?: return) {
                // The pop-up-open event is logged in all three trackers before the dialog is
                // shown, so it counts dismissed pop-ups too.
                EventTracker.trackPfChooseBundlePopUpOpen()
                Insider.Instance.tagEvent("pf_choose_bundle_pop_up_open").build()

                val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                    context,
                    "YOUR_MIXPANEL_TOKEN",
                    true
                )

                mixpanel.track("pf_choose_bundle_pop_up_open")
                showAlertDialogAction(
                    "",
                    message = resources.getString(R.string.appointments_no_session_found_alert_dialog_message),
                    positiveButtonText = resources.getString(R.string.appointments_no_session_found_alert_dialog_positive_button_text),
                    negativeButtonText = resources.getString(R.string.appointments_no_session_found_alert_dialog_negative_button_text),
                    action = object : MessageDialog.MessageActionListener() {
                        // Logs the pop-up button event first, then splits on enterprise status
                        // exactly as requestAppointment's no-trial dialog does.
                        override fun onPositive() {
                            EventTracker.trackPfChooseBundlePopUpButton()
                            Insider.Instance.tagEvent("pf_choose_bundle_pop_up_btn").build()

                            val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )

                            mixpanel.track("pf_choose_bundle_pop_up_btn")

                            if (userManager.user?.isEnterpriseCustomer == true) {

                                view
                                    ?.showPsyChangeAlertDialog(
                                        title = view?.resources?.getString(R.string.enterprise_customer_dialog_title)?:"",
                                        desc = view?.resources?.getString(R.string.enterprise_customer_dialog_text)?:"",
                                        positiveText = view?.resources?.getString(R.string.reserve_from_company),
                                        middleText = view?.resources?.getString(R.string.buy_session_dialog_button),
                                        listener = ChangePsychologistActionListenerImpl())
                            } else {
                                EventTracker.trackSelectPackageClicked("therapist")
                                Insider.Instance.tagEvent("select_package_clicked")
                                    .addParameterWithString("from", "therapist")
                                    .build()
                                val props = JSONObject()
                                props.put("from", "therapist")

                                val packageMixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                    context,
                                    "YOUR_MIXPANEL_TOKEN",
                                    true
                                )

                                packageMixpanel.track("select_package_clicked", props)
                                view?.showEmpty()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Needs view resources or does nothing. It issues the user-info request, then builds the
     * options from userManager.user as it stands; the refreshed user arrives only through
     * loadUserSession's handler.
     */
    fun refreshAndShowChangeDialog(){
        val resources = view?.resources ?: return
        loadUserSession()
        showMatchHistoryOptions(resources)
    }

    /**
     * Both outcomes call finishView. On success it runs before the user manager is updated, and a
     * response without userInfo updates nothing.
     */
    private fun loadUserSession() {
        requestSilently(
            getService().getUserInfo(),
            { data ->
                view?.finishView()
                data.userInfo?.let { view?.updateUserManager(it) }
            },
            { _, _ -> view?.finishView() }
        )

    }

    /**
     * Stores the fetched provider with the current user and registers it as a chat receiver, which
     * openMatchingChat later looks up. userManager.user!! throws when no user is loaded. Both
     * success and error end with finishView, though success skips it if the profile steps below
     * return early.
     */
    private fun loadPsychologistDetails() {
        requestSilently(
            getService().getProviderInfo(),
            { psychologist ->
                view?.updateUserManager(
                    user = userManager.user,
                    psychologist = psychologist
                )
                chatManager.addReceiver(
                    userManager.user!!.userId,
                    LocalReceiver(psychologist),
                    true
                )
                // The value is read back from userManager rather than from the response, and this
                // new local hides the lambda parameter of the same name.
                val psychologist = userManager.psychologist ?: return@requestSilently
                with(view ?: return@requestSilently) {
                    with(resources ?: return@requestSilently) {
                        view?.showProfile(
                            psychologist.imageUrl ?: "",
                            psychologist.fullName,
                            preMeetSet = preMeetSet
                        )
                        // The more-than-five flag counts skillTags, while the summary list comes
                        // from highlightedSkillTags. For example, 7 skill tags pass true; 8
                        // highlighted tags give five tags plus "+ 3". skillTags!! throws if the
                        // list is null.
                        getPsychologistSummaryList()?.let {
                            if(userManager.psychologist?.skillTags?.size!! >5){
                                view?.showSpecialityTags(it,true,userManager.psychologist?.skillTags!!)
                            }
                            else{
                                view?.showSpecialityTags(it,false,userManager.psychologist?.skillTags!!)
                            }

                        }
                        // The change menu opens after each successful detail load, in addition to
                        // the one onStart opens from the cache.
                        showChangeOptions(this)
                        view?.finishView()
                    }
                }
            },
            { _, _ ->
                view?.finishView()
            }
        )
    }

    /**
     * Only stores the provider found by hash. Errors are ignored, and no profile, options or chat
     * receiver are set up here.
     */
    private fun loadPsychologistByHash() {
        requestSilently(
            getService().getProviderInfoByHash(fromSelection),
            { psychologist ->
                view?.updateUserManager(
                    user = userManager.user,
                    psychologist = psychologist
                )
            },
            { _, _ -> }
        )
    }

    // at most five tags, followed by a "+ n" entry for the rest
    private fun getPsychologistSummaryList(): ArrayList<String>? {
        // Returns null when there is no psychologist or no highlighted tags. Exactly five tags
        // come back as a copy with no suffix. At index 5 the add appends, since the sublist copy
        // holds exactly five items.
        userManager.psychologist?.highlightedSkillTags?.let { tags ->
            if(tags.size > 5){
                val size = tags.size - 5
                val list = ArrayList(tags.subList(0, 5)).apply {
                    add(5, "+ $size")
                }
                return list
            }
            else{
                return ArrayList(tags)
            }
        }
        return null
    }

    /**
     * Registers the customer-service contact as a chat receiver and makes it the active one. It
     * does nothing when customerService is null, and userManager.user!! throws if it is present
     * while the user is missing.
     */
    private fun syncChatSession() {
        userManager.customerService?.let {
            val localReceiver = LocalReceiver(it)
            chatManager.addReceiver(
                userManager.user!!.userId,
                localReceiver,
                true
            )
            chatManager.setActiveReceiver(
                localReceiver,
                localReceiver.id
            )
        }

    }

    /**
     * Branches on remainingProviderChangeCount, and !! throws when the user or count is null. A
     * positive count with source "feedback" shows the full change dialog, and a positive count
     * from other sources calls showClose. Zero or less shows the used-up dialog with live help.
     */
    private fun showMatchHistoryOptions(r: Resources) = with(view){
            if(userManager.user?.remainingProviderChangeCount!! > 0) {
                if (fromSelection == "feedback") {
                    // The dialog is built only inside this also block, so it is skipped if the
                    // subtitle string is null.
                    r.getString(R.string.changePsychologistSubTitle)?.also { dSub ->
                        val length = r.getString(R.string.matchHistoryTitle)?.length ?: 0
                        val spannableString = SpannableString(r.getString(R.string.matchHistoryTitle))
                        // The underline covers the whole match-history title: with a title 13
                        // characters long the span runs from 0 to 13, and flags 0 applies the
                        // default span behavior.
                        spannableString.setSpan(UnderlineSpan(), 0, length, 0)
                        // The upgrade button appears only when isPlusMember is false and
                        // isPlusAvailable is true. A missing user makes both comparisons false,
                        // which leaves the button out.
                        this?.showPsyChangeAlertDialog(
                            title = view?.resources?.getString(R.string.change_psychologist_text) ,
                            desc = dSub ,
                            note = view?.resources?.getString(R.string.remaining_right, userManager.user?.remainingProviderChangeCount.toString()) ,
                            positiveText = view?.resources?.getString(R.string.psychologist_detail_update_options_current_text) ,
                            middleText = view?.resources?.getString(R.string.psychologist_detail_update_options_update_text) ,
                            matchHistoryText = spannableString,
                            negativeText = view?.resources?.getString(R.string.delete_account_alert_dialog_negative_button_text) ,
                            secondaryButton = if (userManager.user?.isPlusMember == false && userManager.user?.isPlusAvailable == true) view?.resources?.getString(R.string.upgrade_to_plus_button_text) else null,
                            listener = object :
                                ChangePsychologistDialog.ChangePsychologistActionListener() {
                                // Clearing fromSelection makes a later onAttach take the default
                                // path without reopening this dialog.
                                override fun onCancel() {
                                    fromSelection = ""
                                }

                                override fun onMatchHistory() {
                                    EventTracker.trackTherapistChangeMatchHistoryClicked()
                                    Insider.Instance.tagEvent("therapist_change_match_history_clicked").build()
                                    val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                        context,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )

                                    mixpanel.track("therapist_change_match_history_clicked")
                                    view?.showNoMatch()
                                }

                                // Logs the previous-answers start, then checks the change count
                                // again from userManager.user. A positive count shows the
                                // confirmation, whose positive button only hides progress.
                                // Otherwise an error appears, worded by whether
                                // currentProviderTypeId is 3.
                                override fun onReplan() {
                                    EventTracker.trackChangePsychologistStarted("previous_answers")
                                    Insider.Instance.tagEvent("change_psychologist_started")
                                        .addParameterWithString("answer_type", "previous_answers")
                                        .build()
                                    val props = JSONObject()
                                    props.put("answer_type", "previous_answers")

                                    val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                        context,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )

                                    mixpanel.track("change_psychologist_started", props)

                                    if(userManager.user?.remainingProviderChangeCount!! > 0) {
                                        view?.showAlertDialogAction(
                                            "",
                                            r.getString(R.string.changePsychologistButtonQuest3),
                                            positiveButtonText = r.getString(R.string.psychologist_detail_update_options_current_alert_dialog_positive_button_text),
                                            negativeButtonText = r.getString(R.string.psychologist_detail_update_options_current_alert_dialog_negative_button_text),
                                            action = object : MessageDialog.MessageActionListener() {
                                                override fun onPositive() {
                                                    view?.hideProgress()
                                                }
                                            })
                                    }
                                    else{
                                        view?.showAlertDialogInfo(
                                            r.getString(R.string.alert_button_text),
                                            r.getString(
                                                if (userManager.user?.currentProviderTypeId?.toInt() == 3)
                                                    R.string.changePsychologistError_3 else R.string.changePsychologistError
                                            ),
                                            buttonText = r.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                                            action = object : MessageDialog2.DialogActionListener(){})
                                    }
                                }

                                // Repeats the answer-again chain of showAnswerAgainDialog behind a
                                // fresh count check. Confirming resets the questionnaire, requests
                                // the new onboarding and reports it with 11987, so
                                // onActivityResult can submit the change.
                                override fun onVideoCall() {
                                    EventTracker.trackChangePsychologistStarted("answer_again")
                                    Insider.Instance.tagEvent("change_psychologist_started")
                                        .addParameterWithString("answer_type", "answer_again")
                                        .build()
                                    val props = JSONObject()
                                    props.put("answer_type", "answer_again")

                                    val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                        context,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )

                                    mixpanel.track("change_psychologist_started", props)
                                    if(userManager.user?.remainingProviderChangeCount!! > 0) {
                                        view?.showAlertDialogAction(
                                            view?.resources?.getString(R.string.alert_button_text)
                                                ?: "",
                                            r.getString(R.string.changePsychologistButtonQuest4),
                                            positiveButtonText = r.getString(R.string.psychologist_detail_update_options_update_alert_dialog_answer_button_text),
                                            negativeButtonText = r.getString(R.string.psychologist_detail_update_options_update_alert_dialog_negative_button_text),
                                            action = object : MessageDialog.MessageActionListener() {
                                                override fun onPositive() {
                                                    view?.showRetry()
                                                    loadUserThen {
                                                        requestSilently(
                                                            request = getService().useNewOnboarding(),
                                                            responseHandler = { success ->
                                                                view?.onOnBoardingResult(
                                                                    11987,
                                                                    success
                                                                )
                                                            }
                                                        )
                                                    }
                                                }
                                            })
                                    }
                                    else{
                                        view?.showAlertDialogInfo(
                                            r.getString(R.string.alert_button_text),
                                            r.getString(
                                                if (userManager.user?.currentProviderTypeId?.toInt() == 3)
                                                    R.string.changePsychologistError_3 else R.string.changePsychologistError
                                            ),
                                            buttonText = r.getString(R.string.logout_alert_dialog_positive_button_text_ok),
                                            action = object : MessageDialog2.DialogActionListener(){})
                                    }
                                }

                                // Logs the upgrade click to all three trackers and then only hides
                                // the dialog.
                                override fun onUpgrade() {
                                    EventTracker.trackTherapistChangePlusClicked()
                                    Insider.Instance.tagEvent("therapist_change_plus_clicked").build()
                                    val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                        context,
                                        "YOUR_MIXPANEL_TOKEN",
                                        true
                                    )

                                    mixpanel.track("therapist_change_plus_clicked")
                                    view?.hideDialog()
                                }
                            }
                        )
                    }
                } else {
                    view?.showClose()
                }
            } else{
                // Reached when no changes remain. The title gets the same full-length underline as
                // in the feedback branch.
                val length = r.getString(R.string.matchHistoryTitle)?.length?:0
            val spannableString = SpannableString(r.getString(R.string.matchHistoryTitle))
            spannableString.setSpan(UnderlineSpan(),0,length,0)
            // Uses changePsychologistUsedSubTitle_3 only when currentProviderTypeId is 3 and view
            // resources exist; otherwise it uses the generic subtitle d.
            r.getString(R.string.changePsychologistUsedSubTitle)?.also { d ->
                view?.showPsyChangeAlertDialog(
                    title = view?.resources?.getString(R.string.change_psychologist_zero_text),
                    desc = if(userManager.user?.currentProviderTypeId?.toInt() == 3 && view?.resources != null)
                        view?.resources?.getString(R.string.changePsychologistUsedSubTitle_3) ?: d
                    else d,
                    negativeText = view?.resources?.getString(R.string.delete_account_alert_dialog_negative_button_text) ,
                    secondaryText = view?.resources?.getString(R.string.live_help),
                    listener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                        // Logs live support from "therapist_page_popup", then opens the
                        // customer-service chat through openNewChat.
                        override fun onPositive() {
                            EventTracker.trackLiveSupportClicked("therapist_page_popup")
                            Insider.Instance.tagEvent("live_support_clicked")
                                .addParameterWithString("from", "therapist_page_popup")
                                .build()
                            val props = JSONObject()
                            props.put("from", "therapist_page_popup")

                            val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )

                            mixpanel.track("live_support_clicked", props)
                            openNewChat()
                        }

                        override fun onMatchHistory() {
                            EventTracker.trackTherapistChangeMatchHistoryClicked()
                            Insider.Instance.tagEvent("therapist_change_match_history_clicked").build()
                            val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                                context,
                                "YOUR_MIXPANEL_TOKEN",
                                true
                            )

                            mixpanel.track("therapist_change_match_history_clicked")
                            view?.showNoMatch()
                        }

                        // Unlike onUpgrade in the feedback dialog, this one logs no event before
                        // hiding the dialog.
                        override fun onUpgrade() {
                            view?.hideDialog()
                        }
                    },
                    secondaryButton = if (userManager.user?.isPlusMember == false && userManager.user?.isPlusAvailable == true) this@ChangePsychologistPresenter.view?.resources?.getString(R.string.upgrade_to_plus_button_text) else null,
                    matchHistoryText = spannableString
                )
            }
        }
    }

    /**
     * syncChatSession runs first, so the customer-service receiver is registered before the
     * lookup. The first receiver whose id matches is passed to showAutomatedMessage with empty
     * text. No customerService means no match and no call.
     */
    fun openNewChat() {
        syncChatSession()

            val sender = userManager.customerService

                chatManager.getReceivers().firstOrNull { u ->

                    sender != null && u.id == sender.id
                }?.let { otherUserId ->
                    view?.showAutomatedMessage(otherUserId,"")
                }
    }

    /**
     * Finds the receiver whose id equals the current psychologistId, which loadPsychologistDetails
     * or a successful change registered. If none matches, nothing happens.
     */
    fun openMatchingChat(){
        chatManager.getReceivers().firstOrNull { u ->
            val psychologist = userManager.psychologist
            psychologist != null && u.id == psychologist.psychologistId
        }?.let { otherUserId ->
            view?.showAutomatedMessage(otherUserId,"")
        }
    }

    /**
     * Builds a booking pop-up. onVideoCall starts a PreMeeting through requestAppointment,
     * onReplan starts a Session through requestSession, and onCancel only logs. Each path tags its
     * source as "therapist_detail".
     */
    fun showBookCallPopup(){
        with(view){
            this?.showPsyChangeAlertDialog(
                title = view?.resources?.getString(R.string.replan_new_appointment_alert_title) ?: "",
                desc = view?.resources?.getString(R.string.bookCallPopupSubTitle) ?: "",
                positiveText = view?.resources?.getString(R.string.replan_new_appointment),
                middleText = view?.resources?.getString(R.string.start_video_call),
                negativeText = view?.resources?.getString(R.string.delete_account_alert_dialog_negative_button_text) ,
                listener = object : ChangePsychologistDialog.ChangePsychologistActionListener() {
                    override fun onVideoCall() {
                        Insider.Instance.tagEvent("sf_schedule_a_trial_btn")
                            .addParameterWithString("from", "therapist_detail")
                            .build()
                        val props = JSONObject()
                        props.put("from", "therapist_detail")

                        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )

                        mixpanel.track("sf_schedule_a_trial_btn", props)
                        EventTracker.trackSfScheduleATrialButton("therapist_detail")

                        // The pre-interview events after this call are logged whatever
                        // requestAppointment ends up showing.
                        requestAppointment(SessionType.PreMeeting)
                        EventTracker.trackPreInterviewButtonClicked("therapist_detail")
                        Insider.Instance.tagEvent("pre_interview_button_clicked")
                            .addParameterWithString("from", "therapist_detail")
                            .build()
                        val interviewProps = JSONObject()
                        interviewProps.put("from", "therapist_detail")

                        val interviewMixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )

                        interviewMixpanel.track("pre_interview_button_clicked", interviewProps)
                    }
                    override fun onCancel() {
                        EventTracker.trackBookCancelPopUpClicked("therapist_detail")
                        Insider.Instance.tagEvent("book_cancel_pop_up_clicked")
                            .addParameterWithString("from", "therapist_detail")
                            .build()
                        val props = JSONObject()
                        props.put("from", "therapist_detail")

                        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )

                        mixpanel.track("book_cancel_pop_up_clicked", props)
                    }

                    override fun onReplan() {
                        // The session_button_clicked events are logged after requestSession
                        // returns, in every branch.
                        requestSession(SessionType.Session)
                        EventTracker.trackSessionButtonClicked("therapist_detail")
                        Insider.Instance.tagEvent("session_button_clicked")
                            .addParameterWithString("from", "therapist_detail")
                            .build()
                        val props = JSONObject()
                        props.put("from", "therapist_detail")

                        val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                            context,
                            "YOUR_MIXPANEL_TOKEN",
                            true
                        )

                        mixpanel.track("session_button_clicked", props)
                    }

                }
            )
        }
    }

    /**
     * Listener for the enterprise-customer dialog opened by requestAppointment and requestSession.
     * onVideoCall logs a B2B package click and calls showEmpty.
     */
    private inner class ChangePsychologistActionListenerImpl: ChangePsychologistDialog.ChangePsychologistActionListener() {
        override fun onVideoCall() {
            EventTracker.trackSelectPackageClicked("B2B")
            Insider.Instance.tagEvent("select_package_clicked")
                .addParameterWithString("from", "B2B")
                .build()
            val props = JSONObject()
            props.put("from", "B2B")

            val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(
                context,
                "YOUR_MIXPANEL_TOKEN",
                true
            )

            mixpanel.track("select_package_clicked", props)
            view?.showEmpty()
        }

        /**
         * Reserves a company-paid session and opens the success screen only when the response
         * isSuccess. Otherwise this handler shows nothing.
         */
        override fun onReplan() {
            request(
                request = getService().reserveCampaignSession(),
                responseHandler = { data -> if (data.isSuccess)  view?.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    transactionAnim = InformSuccessActivity.SlideDirection.SLIDE_RIGHT,
                    text = view?.resources?.getString(R.string.payment_company_inform_success_text))
            }
                )
        }
    }

    /**
     * Passes straight through to the view.
     */
    fun showConfirm(){
        view?.showConfirm()
    }

    /** The appointment requests button: the suggested appointments are on the sessions screen. */
    fun showSuggestedAppointments() {
        view?.showSuggestedAppointments()
    }

}
