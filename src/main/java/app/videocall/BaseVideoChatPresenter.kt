/*
 * Drives a video call screen through a chain of callbacks. onAttach fetches provider info, and its
 * reply runs loadSessionData, which sets network headers, checks provider connection status and
 * loads upcoming appointments. showPsychologist then renders the provider and starts
 * checkPermissionsAndConnect. That method asks for one missing permission at a time, and
 * onPermissionResult re-runs it after each grant until initVideoProvider runs. Separately,
 * observeVideoToken turns a fetched room URI into the arguments of startVideoChat, while
 * subclasses supply provider-specific audio, media release and session-end handling.
 */
package app.videocall

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import analytics.NetworkModule2
import app.analytics.ChatManager
import app.api.ApiService
import app.dialog.MessageDialog.MessageActionListener
import app.dialog.MessageDialog2.DialogActionListener
import app.model.AppointmentModelV2
import app.model.AppointmentsRequestModel
import app.model.PixPaymentResultResponse
import app.model.Psychologist
import app.model.UserManager
import app.pridezo.AppointmentListItem
import com.mivabex.R
import com.twilio.video.LogLevel
import com.twilio.video.LogModule
import com.twilio.video.Video
import java.util.Locale
import presenter.BasePresenter

abstract class BaseVideoChatPresenter(
    service: ApiService,
    private val context: Context?,
    private val sharedPreferences: SharedPreferences,
    private val chatManager: ChatManager,
    private val userManager: UserManager,
    private val chatSessionId: Int,
    private val isTrial: Boolean,
    private var permissionGrantedAudio: Boolean,
    private var permissionGrantedVideo: Boolean,
    private var permissionGrantedBluetooth: Boolean,
    protected val provider: VideoProvider,
) : BasePresenter<VideoSessionView>(service), ChatManager.ChatListener {

    /**
     * Passed to the view through onProviderSelected from both onAttach and showPsychologist.
     */
    enum class VideoProvider {
        OpenTok,
        Twilio,
    }

    /**
     * Called from checkPermissionsAndConnect only, after the required permissions are held, so a
     * subclass can assume audio and camera access when it starts its session here.
     */
    abstract fun initVideoProvider()

    // Request codes: 1241 camera, 1243 audio, 1245 bluetooth
    private fun checkPermissionsAndConnect() {
        // The "== true" comparison makes a missing view count as not granted, and the request
        // calls below are then skipped by the safe calls.
        val audioGranted = getView()?.hasPermission(Manifest.permission.RECORD_AUDIO) == true
        val videoGranted = getView()?.hasPermission(Manifest.permission.CAMERA) == true
        val bluetoothGranted =
            getView()?.hasPermission(Manifest.permission.BLUETOOTH_CONNECT) == true
        when {
            // From API 31 BLUETOOTH_CONNECT is a runtime permission, so this branch asks for it as
            // a third step. Only the first missing permission is requested per call. Example:
            // audio held, camera missing: 1241 is requested; after a grant, onPermissionResult
            // calls back in and 1245 is requested; after that grant, the last branch runs.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                when {
                    !audioGranted -> getView()?.requestPermission(
                        Manifest.permission.RECORD_AUDIO,
                        1243
                    )
                    !videoGranted -> getView()?.requestPermission(
                        Manifest.permission.CAMERA,
                        1241
                    )
                    !bluetoothGranted -> getView()?.requestPermission(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        1245
                    )
                    // Reaching this branch here means all three permissions are held, because each
                    // earlier branch catches a missing one.
                    audioGranted && videoGranted -> {
                        initVideoProvider()
                        val logLevel = LogLevel.ALL
                        Video.setLogLevel(logLevel)
                        Video.setModuleLogLevel(LogModule.CORE, logLevel)
                        Video.setModuleLogLevel(LogModule.PLATFORM, logLevel)
                        Video.setModuleLogLevel(LogModule.SIGNALING, logLevel)
                        Video.setModuleLogLevel(LogModule.WEBRTC, logLevel)
                    }
                }
            }
            else -> {
                println("initVideoStreamConnection")
                when {
                    !audioGranted -> getView()?.requestPermission(
                        Manifest.permission.RECORD_AUDIO,
                        1243
                    )
                    !videoGranted -> getView()?.requestPermission(
                        Manifest.permission.CAMERA,
                        1241
                    )
                    // Below API 31, only audio and camera gate the provider start.
                    audioGranted && videoGranted -> {
                        initVideoProvider()
                        println("initVideoStreamConnection")
                        val logLevel = LogLevel.ALL
                        Video.setLogLevel(logLevel)
                        Video.setModuleLogLevel(LogModule.CORE, logLevel)
                        Video.setModuleLogLevel(LogModule.PLATFORM, logLevel)
                        Video.setModuleLogLevel(LogModule.SIGNALING, logLevel)
                        Video.setModuleLogLevel(LogModule.WEBRTC, logLevel)
                    }
                }
            }
        }
    }

    /**
     * sessionId and customerToken must be present. chatSessionId and videoProviderType must also
     * parse as Int, or an IllegalArgumentException is thrown. isTrial is true only for a value
     * equal to "true" ignoring case, and false when absent. Example:
     * "?sessionId=a&customerToken=b&chatSessionId=7&videoProviderType=1&isTrial=TRUE" gives 7, 1
     * and true. These locals shadow the constructor properties of the same names.
     */
    private fun connectFromUri(uri: Uri, videoCheck: Boolean, muteCheck: Boolean) {
        val sessionId = uri.getQueryParameter("sessionId")
            ?: throw IllegalArgumentException("sender must be present in query params of uri")

        val customerToken = uri.getQueryParameter("customerToken")
            ?: throw IllegalArgumentException("senderId must be present in query params of uri")

        val chatSessionId = uri.getQueryParameter("chatSessionId")?.toIntOrNull()
            ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")

        val videoProviderType = uri.getQueryParameter("videoProviderType")?.toIntOrNull()
            ?: throw IllegalArgumentException("senderIconUrl must be present in query params of uri")

        val isTrial = uri.getQueryParameter("isTrial").toBoolean()

        // The receiver is matched against the stored psychologist's id, not the user's
        // currentProviderId used in onAttach. With no match, no call starts and nothing reports
        // it.
        chatManager.getReceivers().find { receiver ->
            receiver.id == userManager.getPsychologist()?.psychologistId
        }?.let { localReceiver ->

            getView()?.startVideoChat(
                videoCheck,
                muteCheck,
                sessionId,
                customerToken,
                chatSessionId,
                isTrial,
                localReceiver,
                videoProviderType
            )

        }

    }

    /**
     * Runs setupViews and onProviderSelected again after onAttach did. Permission prompts
     * therefore begin only once provider info and the appointment request have both answered.
     */
    private fun showPsychologist(psychologistModel: Psychologist, appointmentModel: AppointmentModelV2?) {

        psychologistModel.imageUrl

        getView()?.showPsychologist(psychologistModel, appointmentModel)
        getView()?.setupViews()
        getView()?.onProviderSelected(provider)
        checkPermissionsAndConnect()
    }


    /**
     * Reached only from the provider info success callback. The filter request and appointment
     * type built here are not passed to either request below.
     */
    private fun loadSessionData() {
        val filterRequest = userManager.getUser()?.let { user ->
            AppointmentsRequestModel(
                userId = user.userId,
                providerTypeFilters = null,
                filterAffectsTrialButton = null,
            )
        }

        val appointmentType = AppointmentListItem.AppointmentType.History

        // Forms the Accept-Language value from stored keys. Example: language "pt" and country
        // "BR" give "pt-BR". An empty locale country yields a value such as "en-".
        val language = sharedPreferences.getString("languageKey", "en") ?: "en"
        val userCountry = sharedPreferences.getString(
            "countryKey",
            Locale.getDefault().country
        ) ?: "US"

        // These headers are set before the two requests below are issued.
        NetworkModule2.setAcceptLanguage("$language-${userCountry}")
        NetworkModule2.setClientPlatform("0")
        NetworkModule2.setClientVersion("3.2.0")

        // Both the success and failure outcomes end by calling finishView on the view.
        request(getService().getProviderConnectionStatus(), { response: Boolean ->
            getView()?.setConnected(response)
            getView()?.finishView()
        }, { _, _ ->
            getView()?.finishView()
        })


        // The list is sorted ascending by appointmentDate, so first() is the earliest upcoming
        // appointment. Sorting is skipped for zero or one item, and an empty list shows the
        // provider without an appointment.
        requestSilently(getService().getApproachingAppointments(50,0), { response ->
            if(response.size>1){
                response.sortBy { it.appointmentDate }
            }


            // With no stored psychologist, nothing is shown and checkPermissionsAndConnect is
            // never reached.
            userManager.getPsychologist()?.let { psychologist ->
                if (response.size>0){
                    showPsychologist(psychologist,response.first())
                }else{
                    showPsychologist(psychologist,null)
                }

                println("dev:appr "+response)
            }

        }, { _, _ ->

            println("dev:appr-error")
            // On failure the view is finished first, and the provider is then shown without an
            // appointment.
            getView()?.finishView()

            userManager.getPsychologist()?.let { psychologist ->
                showPsychologist(psychologist,null)
            }

        })

    }


    abstract fun toggleLocalAudio()

    /**
     * The chat listener is added only when a receiver's id equals the user's currentProviderId
     * converted to Long.
     */
    override fun onAttach(firstAttach: Boolean) {
        getView()?.hideKeyboard()

        observePsychologistSelection()

        chatManager.getReceivers().find { receiver ->
            receiver.id == userManager.getUser()?.currentProviderId?.toLong()
        }?.let { localReceiver ->
            chatManager.addListener(localReceiver, this)
        }

        getView()?.setupViews()
        getView()?.onProviderSelected(provider)


    }

    /**
     * A failed provider info request is ignored, so loadSessionData and the permission flow never
     * start in that case.
     */
    private fun observePsychologistSelection() {

        requestSilently(getService().getProviderInfo(), { psychologist: Psychologist ->

            getView()?.updateAndStoreUserManager(userManager.getUser(), psychologist)
            loadSessionData()

        }, { _, _ -> })

    }

    /**
     * Public entry point that delegates to the subclass's provider-specific audio toggle.
     */
    fun toggleMicrophone(){
        toggleLocalAudio()
    }

    protected fun onSessionReset(){
    }

    /**
     * Sets Twilio Video logging to every level for the listed modules on each start, whichever
     * provider is selected.
     */
    override fun onStart(firstStart: Boolean) {
        val logLevel = LogLevel.ALL
        Video.setLogLevel(logLevel)
        Video.setModuleLogLevel(LogModule.CORE, logLevel)
        Video.setModuleLogLevel(LogModule.PLATFORM, logLevel)
        Video.setModuleLogLevel(LogModule.SIGNALING, logLevel)
        Video.setModuleLogLevel(LogModule.WEBRTC, logLevel)

    }

    override fun onStop() {
    }

    /**
     * The listener is cleared before releaseMedia, so chat callbacks stop reaching this presenter
     * while media is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        chatManager.setChatListener(null, this)
        releaseMedia()
    }

    abstract fun releaseMedia()

    /**
     * Forwards chat connection changes to the same setConnected view call used for the provider
     * status response.
     */
    override fun onConnectionStatusChanged(connectionStatus: Boolean) {
        showConnectionStatus(connectionStatus)
    }

    abstract fun onSessionEnded()

    override fun onPaymentResult(pixPaymentResultResponseModel: PixPaymentResultResponse) {

    }


    private fun showConnectionStatus(isConnected: Boolean) {
        getView()?.setConnected(isConnected)
    }

    /**
     * finishView is called before the dialog is built. The dialog cannot be cancelled, and its
     * confirm action does nothing. The message falls back to an empty string when resources are
     * unavailable.
     */
    protected fun showNoSessionDialog() {


        getView()?.finishView()
        getView()?.let { view ->
            val message = getView()?.getResources()
                ?.getString(R.string.video_call_no_session_dialog_message) ?: ""
            val buttonText = getView()?.getResources()
                ?.getString(R.string.bottom_sheet_dialog_header_select_button_text) ?: "Tamam"
            view.showAlertDialogInfo(
                title = "",
                message = message,
                positiveButtonText = buttonText,
                dialogActionListener = object : DialogActionListener(){
                    override fun onConfirm() {
                    }
                },
                isCancelable = false
            )
        }
    }

    /**
     * Only the first grant result is checked, so an empty array counts as a denial. A grant
     * re-runs checkPermissionsAndConnect before its flag is set. A denial hides loading and does
     * not ask again. Unknown request codes fall through and are ignored.
     */
    fun onPermissionResult(requestCode: Int, grantResults: IntArray) {

        when (requestCode) {
            1243 -> {
                if (grantResults.firstOrNull() != PERMISSION_GRANTED) {
                    getView()?.hideLoading()
                    permissionGrantedAudio = false
                } else {
                    checkPermissionsAndConnect()
                    permissionGrantedAudio = true
                }

                return
            }
            1241 -> {
                if (grantResults.firstOrNull() != PERMISSION_GRANTED) {
                    getView()?.hideLoading()
                    permissionGrantedVideo = false
                } else {
                    checkPermissionsAndConnect()
                    permissionGrantedVideo = true
                }

                return
            }
            1245 -> {
                if (grantResults.firstOrNull() != PERMISSION_GRANTED) {
                    getView()?.hideLoading()
                    permissionGrantedBluetooth =  false
                } else {
                    checkPermissionsAndConnect()
                    permissionGrantedBluetooth = true
                }

                return
            }
        }

        return

    }

    /**
     * Neither button's action requests permissions again: positive only dismisses the dialog, and
     * negative finishes the screen. The dialog cannot be cancelled.
     */
    fun showPermissionDeniedDialog() {
        getView()?.let { view ->
            val message = getView()?.getResources()
                ?.getString(R.string.mediaPermissionAlert) ?: ""
            val positiveText = getView()?.getResources()
                ?.getString(R.string.video_call_permission_denied_dialog_positive_button_text)
            val negativeText = getView()?.getResources()
                ?.getString(R.string.video_call_permission_denied_dialog_negative_button_text)
            view.showAlertDialogAction(
                title = "",
                message = message,
                positiveButtonText = positiveText,
                negativeButtonText = negativeText,
                dialogActionListener = object : MessageActionListener() {

                    override fun onPositive() {
                        getView()?.dismissDialog()
                    }

                    override fun onNegative() {
                        getView()?.finish()
                    }
                },
                isCancelable = false
            )
        }
    }

    /**
     * The response string is parsed as a URI for connectFromUri. mSpeakerPhone is passed as
     * videoCheck and mMicEnabled as muteCheck. A failed request is ignored.
     */
    fun observeVideoToken(mSpeakerPhone: Boolean, mMicEnabled: Boolean) {

        request(getService().getLatestRoom(), { response: String ->

            println("token received")
            val uri = Uri.parse(response)

            connectFromUri(uri,mSpeakerPhone, mMicEnabled)

        }, { _, _ ->

        })
    }

    // Notifies the subclass that the session has ended
    fun notifySessionEnded() {
        onSessionEnded()
    }

    companion object {
        private val TAG = OpenTokChatSession::class.java.simpleName
    }

}
