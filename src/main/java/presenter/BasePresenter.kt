/*
 * Runs RxJava requests for a presenter and hands their outcomes back to its view. Envelope
 * requests (ResponseModel) go through executeRequest and bare Singles through
 * executeSingleRequest. Both subscribe on the io scheduler, observe on the main thread, and post
 * success to deliverResultDelayed and failure to showErrorDelayed on a Handler. With progress
 * shown, that posting holds the outcome until about one second after the request began. The
 * nullable view is the shared state: onViewAttached sets it, onDestroyView clears it, and posted
 * blocks read it again when they run. The many public request methods and lifecycle hooks are
 * alternate names that funnel into these two executors and the onAttach and onStart sequences.
 */
package presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import androidx.annotation.CallSuper
import app.api.ApiService
import app.api.LoadingOverlay
import app.base.view.AlertDialogView
import app.dialog.MessageDialog2
import app.model.ErrorModel
import app.model.PsychologistModel
import app.model.ResponseModel
import app.model.UserModel
import com.mivabex.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketException
import kotlin.math.absoluteValue
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * Each request method returns its Rx Disposable, and this class stores none of them, so disposing
 * a running request is left to the caller.
 */
@Suppress("unused")
abstract class BasePresenter<V : AlertDialogView>(service: ApiService) : Presenter<V> {
    // Subclasses and their helper classes reach the service and the view both as properties and
    // through getService() and getView(); the JVM names keep the two forms apart.
    @get:JvmName("service")
    val service: ApiService = service

    /**
     * Null before the first attach and after onDestroyView, and only onViewAttached and
     * onDestroyView change it; every use goes through a safe call or a preceding null check.
     */
    @get:JvmName("view")
    var view: V? = null
        private set
    private var firstStart = false
    /**
     * Handler() with no looper argument binds to the looper of the thread that constructs the
     * presenter; delayed results and error dialogs are posted there.
     */
    private val handler = Handler()
    /**
     * Minimum time in milliseconds from request start to delivery when progress is shown. Example:
     * a reply after 250 ms is posted with a 750 ms delay; a reply after 1400 ms gives -400, which
     * Handler treats as zero, so it runs at once.
     */
    private val delayMillis: Long = 1000

    /**
     * The view is stored before onAttach, so onAttach can use it. The host calls onStart itself.
     */
    override fun onViewAttached(view: V, firstStart: Boolean) {
        this.view = view
        this.firstStart = firstStart
        onAttach(firstStart)
    }

    /**
     * Turns a connection failure into the error the caller sees. With retryWhenError false and a
     * real error, the overlay gets the original throwable, and errorHandler gets a new
     * HttpException with status 408, a JSON message body and a null error model. A null error or
     * retryWhenError true leaves it without effect. Callers pass a (Throwable, ErrorModel?)
     * handler where an HttpException handler is declared, which Kotlin accepts because function
     * parameters are contravariant.
     */
    private fun <T> handleNoInternetResponse(
        _error: Throwable?,
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit,
        errorHandler: (HttpException, ErrorModel?) -> Unit,
        showProgress: Boolean, retryWhenError: Boolean
    ) {
        if (!retryWhenError && _error != null) {
            LoadingOverlay.onError(_error)
            // Retrofit's Response.error requires a code of at least 400 and a body; handlers that
            // call code() on this exception read 408.
            val error = HttpException(
                Response.error<HttpException>(
                    408,
                    "{\"message\":[\"Maybe no internet\"]}".toResponseBody("application/json".toMediaTypeOrNull())
                )
            )
            errorHandler(error, null)
        }
    }

    /**
     * Same conversion for requests without the envelope. The public handleNoInternetSingle further
     * down takes three parameters rather than six, so the two overloads never collide.
     */
    private fun <T> handleNoInternetSingle(
        _error: Throwable?,
        request: Single<T>,
        responseHandler: (T) -> Unit,
        errorHandler: (HttpException, ErrorModel?) -> Unit,
        showProgress: Boolean, retryWhenError: Boolean
    ) {
        if (!retryWhenError && _error != null) {
            LoadingOverlay.onError(_error)
            val error = HttpException(
                Response.error<HttpException>(
                    408,
                    "{\"message\":[\"Maybe no internet\"]}".toResponseBody("application/json".toMediaTypeOrNull())
                )
            )
            errorHandler(error, null)
        }
    }

    /**
     * Schedules showErrorDialog on the handler. With hideProgress true the delay is delayMillis
     * minus the time the request took, so the dialog and finishView arrive about one second after
     * the request began; otherwise it posts with no delay. Callers pass their showProgress flag as
     * hideProgress.
     */
    private fun showErrorDelayed(
        error: Throwable, errorModel: ErrorModel?, hideProgress: Boolean,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        errorDuration: Long, showGenericError: Boolean
    ) {
        val diffTime = if (hideProgress) delayMillis - errorDuration else 0L
        val presenter = this

        // The posted block reads view when it runs, not when posted: if onDestroyView has nulled
        // it by then, errorHandler still runs, but no dialog appears and finishView is skipped.
        handler.postDelayed({
            showErrorDialog(error, errorHandler, errorModel, presenter, showGenericError, hideProgress)
        }, diffTime)
    }

    /**
     * Order matters: the overlay and the caller's errorHandler are told first, then at most one
     * dialog appears, then the view is finished if progress was shown. A 401 brings the logout
     * dialog even when showGenericError is false; any other error shows a dialog only when
     * showGenericError is true.
     */
    private fun showErrorDialog(
        error: Throwable,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        errorModel: ErrorModel?,
        presenter: BasePresenter<*>,
        showGenericError: Boolean,
        hideProgress: Boolean
    ) {
        LoadingOverlay.onError(error)
        errorHandler(error, errorModel)

        // Elvis binds tighter than ||, so a null message counts as false and the error model is
        // still checked. Retrofit's HttpException message carries the status code, while envelope
        // errors arrive as a bare Throwable with no message and match only through
        // errorModel.code. Example: an envelope with code 401 and an error body becomes an
        // ErrorModel with code 401 and takes this branch.
        if (error.message?.contains("401") ?: false || (
                errorModel != null && errorModel.code != null && errorModel.code == 401
                )
        ) {
            // The fixed fallback text is used only when the view or its resources2 are null; with
            // a null view the dialog below is skipped anyway.
            val displayMessage = view?.resources2?.getString(R.string.displayMessage_text_logout) ?: "Bir hata oldu"

            view?.let {
                it.showAlertDialogInfo(
                    it.resources2?.getString(R.string.alert_button_text),
                    displayMessage,
                    positiveButtonText = view?.resources2?.getString(R.string.done_button_text),
                    dialogActionListener = object : MessageDialog2.DialogActionListener() {
                        // Confirming the logout notice dismisses progress and asks the view to
                        // refresh; view is read again at that moment, so nothing happens if it has
                        // been detached.
                        override fun onConfirm() {
                            view?.dismissProgress()
                            view?.refreshScreen()
                        }
                    },
                    isCancelable = true
                )
            }


        } else if (showGenericError) {
            // The server's displayMessage from the error model wins over this resource text when
            // present.
            val displayMessage = view?.resources2?.getString(R.string.displayMessage_text) ?: "Bir hata oldu"
            view?.let {
                it.showAlertDialogInfo(
                    it.resources2?.getString(R.string.alert_button_text),
                    errorModel?.displayMessage ?: displayMessage,
                    positiveButtonText = view?.resources2?.getString(R.string.done_button_text),
                    dialogActionListener = object : MessageDialog2.DialogActionListener() {
                        // Confirming the generic dialog only closes it.
                        override fun onConfirm() {

                        }
                    },
                    isCancelable = true
                )
            }
        }

        // Uses the same flag that set the delay, so finishView follows only requests that showed
        // progress.
        if (hideProgress) view?.finishView()
    }

    /**
     * Method to deliver request result on the main thread
     */
    private fun <T> deliverResultDelayed(
        result: T?,
        hideProgress: Boolean,
        responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        responseDuration: Long
    ) {
        // with progress shown, delivery waits until delayMillis have passed since the request started
        val diffTime = if (hideProgress) delayMillis - responseDuration else 0L
        val presenter = this

        // As with errors, view is looked up only when the posted block runs, so responseHandler is
        // still called after onDestroyView.
        handler.postDelayed({
            deliverResult(result, responseHandler, hideProgress, presenter)
        }, diffTime)
    }

    /**
     * Notifies the overlay of success, then calls responseHandler, then finishes the view when
     * progress was shown, in that order.
     */
    private fun <T> deliverResult(
        result: T?,
        responseHandler: (T) -> Unit,
        hideProgress: Boolean,
        presenter: BasePresenter<*>
    ) {
        LoadingOverlay.onSuccess(result)
        // A null result, such as an envelope whose success field is absent, is passed as Unit
        // through an unchecked cast, so the handler is invoked even without a payload.
        responseHandler(result ?: Unit as T)
        if (hideProgress) presenter.view?.finishView()
    }

    /**
     * Runs when the subscription starts, on the thread that called subscribe. When the view
     * exists, reports isPinCodeEnabled true and progress is requested, the keyboard is hidden;
     * with a null view the else branch's safe call does nothing.
     */
    @SuppressLint("CheckResult")
    private fun <T> onSubscribeRetry(
        singleObject: Single<ResponseModel<T>>, request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit, errorHandler: (Throwable, ErrorModel?) -> Unit,
        showProgress: Boolean, retryWhenError: Boolean, disposable: Disposable
    ) {
        if (view != null && !view!!.isPinCodeEnabled()) {
            singleObject
                .unsubscribeOn(Schedulers.io())
            handleNoInternetResponse(
                null,
                request, responseHandler,
                errorHandler, showProgress, retryWhenError
            )
        } else {
            if (showProgress) view?.hideKeyboard()
        }
    }

    /**
     * Only connection failures are converted here; HTTP errors and other throwables reach the
     * subscriber's error path untouched.
     */
    private fun <T> onConnectionError(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        showProgress: Boolean, retryWhenError: Boolean,
        error: Throwable
    ) {
        // doOnError runs before the subscriber's error callback, so onErrorResponse still follows.
        if (isConnectionError(error)) {
            handleNoInternetResponse(
                error, request, responseHandler, errorHandler,
                showProgress, retryWhenError
            )
        }
    }

    /**
     * Method to handle success request result
     */
    private fun <T> onSuccessResponse(
        startTime: Long,
        showProgress: Boolean,
        responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        showGenericError: Boolean,
        response: ResponseModel<T>
    ) {
        // startTime lies before now, so the subtraction is negative and absoluteValue turns it
        // into elapsed milliseconds. Example: started at 10000, now 10300, gives 300.
        val responseDuration = startTime.minus(System.currentTimeMillis()).absoluteValue

        // Only code 200 counts as success; any other envelope code, other 2xx codes included, goes
        // to the error path.
        if (response.code == 200) {
            deliverResultDelayed(
                response.success, showProgress, responseHandler,
                errorHandler, responseDuration
            )
        } else {
            // The HTTP-level code is copied into the error model so that showErrorDialog can
            // detect 401 from errorModel.code. With no error body, the error goes on without an
            // error model.
            val errorModel = response.error?.copy(code = response.code)

            // A new Throwable carries no message, so the 401 test in showErrorDialog relies on the
            // error model; with no error body, a 401 envelope shows the generic dialog instead of
            // the logout one.
            showErrorDelayed(Throwable(), errorModel, showProgress, errorHandler, responseDuration, showGenericError)
        }
    }

    /**
     * Method to handle error request result
     */
    private fun onErrorResponse(
        startTime: Long,
        showProgress: Boolean,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        showGenericError: Boolean,
        error: Throwable
    ) {
        val responseDuration = startTime.minus(System.currentTimeMillis()).absoluteValue
        // Subscriber-side failures carry no error model, so the 401 dialog depends only on the
        // throwable's message.
        showErrorDelayed(error, null, showProgress, errorHandler, responseDuration, showGenericError)
    }

    /**
     * Subscription handling for singles not wrapped in a response model
     */
    @SuppressLint("CheckResult")
    private fun <T> onSubscribeRetrySingle(
        singleObject: Single<T>, request: Single<T>,
        responseHandler: (T) -> Unit, errorHandler: (Throwable, ErrorModel?) -> Unit,
        showProgress: Boolean, retryWhenError: Boolean, disposable: Disposable
    ) {
        if (view != null && !view!!.isPinCodeEnabled()) {
            singleObject.unsubscribeOn(Schedulers.io())
            handleNoInternetSingle(
                null,
                request, responseHandler,
                errorHandler, showProgress, retryWhenError
            )
        } else {
            // The keyboard is hidden only when a view exists, reports PIN code enabled, and
            // progress is requested.
            if (showProgress) view?.hideKeyboard()
        }
    }

    /**
     * Envelope-free twin of onConnectionError; doOnError runs it before the subscriber's error
     * callback.
     */
    private fun <T> onConnectionErrorSingle(
        request: Single<T>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit, showProgress: Boolean,
        retryWhenError: Boolean, error: Throwable
    ) {
        if (isConnectionError(error)) {
            handleNoInternetSingle(
                error, request, responseHandler, errorHandler,
                showProgress, retryWhenError
            )
        }
    }

    /**
     * Method to handle success request result
     */
    private fun <T> onSuccessSingle(
        startTime: Long, showProgress: Boolean,
        responseHandler: (T) -> Unit, errorHandler: (Throwable, ErrorModel?) -> Unit, response: T
    ) {
        // No code check: every value a bare Single emits is delivered as a success, with the same
        // elapsed-time delay as envelope responses.
        deliverResultDelayed(
            response, showProgress, responseHandler,
            errorHandler, startTime.minus(System.currentTimeMillis()).absoluteValue
        )
    }

    /**
     * Method to handle error request result
     */
    private fun onErrorSingle(
        startTime: Long,
        showProgress: Boolean,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        showGenericError: Boolean,
        error: Throwable
    ) {
        val responseDuration = startTime.minus(System.currentTimeMillis()).absoluteValue
        // The caller has already swapped in a no-op handler for converted connection failures, so
        // errorHandler runs once per failure.
        showErrorDelayed(error, null, showProgress, errorHandler, responseDuration, showGenericError)
    }

    /**
     * Method for unified handling of all requests
     */
    @SuppressLint("CheckResult")
    protected fun <T> executeRequest(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit,
        showProgress: Boolean,
        retryWhenError: Boolean,
        showGenericError: Boolean
    ): Disposable {
        // Taken before subscribing; both outcome paths measure elapsed time from it.
        val startTime = System.currentTimeMillis()
        val singleObject = request.subscribeOn(Schedulers.io())
        // observeOn moves emissions to the main thread, so doOnError and both subscriber callbacks
        // run there. doOnError sits before subscribe, so the 408 conversion reaches errorHandler
        // before onErrorResponse schedules the dialog.
        return singleObject
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                onSubscribeRetry(
                    singleObject,
                    request, responseHandler, errorHandler, showProgress, retryWhenError, it
                )
            }
            .doOnError {
                onConnectionError(request, responseHandler, errorHandler, showProgress, retryWhenError, it)
            }
            .subscribe({
                onSuccessResponse(startTime, showProgress, responseHandler, errorHandler, showGenericError, it)
            }, {
                // handlerAfterDoOnError uses the same error and flag to decide whether
                // errorHandler was already called in doOnError.
                onErrorResponse(startTime, showProgress, handlerAfterDoOnError(it, retryWhenError, errorHandler), showGenericError, it)
            })
    }

    /**
     * Same pipeline as executeRequest for a Single that emits the value itself: there is no code
     * check, and failures carry no error model.
     */
    @SuppressLint("CheckResult")
    protected fun <T> executeSingleRequest(
        request: Single<T>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit, showProgress: Boolean, retryWhenError: Boolean, showGenericError: Boolean
    ): Disposable {
        val startTime = System.currentTimeMillis()
        val singleObject = request.subscribeOn(Schedulers.io())
        return singleObject
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disp ->
                onSubscribeRetrySingle(
                    singleObject,
                    request, responseHandler, errorHandler, showProgress, retryWhenError, disp
                )
            }
            .doOnError {
                onConnectionErrorSingle(request, responseHandler, errorHandler, showProgress, retryWhenError, it)
            }
            .subscribe({ response ->
                onSuccessSingle(startTime, showProgress, responseHandler, errorHandler, response)
            }, { error ->
                onErrorSingle(startTime, showProgress, handlerAfterDoOnError(error, retryWhenError, errorHandler), showGenericError, error)
            })
    }

    @CallSuper
    override fun onDestroyView() {
        // finishView is called while the reference still exists; once view is null, results posted
        // later still run their handlers but touch no view.
        view?.finishView()
        view = null
    }

    /*
     * Attach and start reach the subclasses that take them under other names too.
     */
    override fun onAttach(firstAttach: Boolean) {
        // Four hooks run in this fixed order, each with the same flag; the default bodies are
        // empty, so a subclass overrides whichever name it uses.
        m(firstAttach)
        onViewAttached(firstAttach)
        onFirstViewAttach(firstAttach)
        addedView(firstAttach)
    }

    open fun m(firstAttach: Boolean) {}
    /**
     * Overloads onViewAttached(view, firstStart) by parameter list; this one is only a hook.
     */
    open fun onViewAttached(firstAttach: Boolean) {}
    open fun onFirstViewAttach(firstAttach: Boolean) {}
    open fun addedView(isFirst: Boolean) {}

    /**
     * The host calls this separately after attaching; six hooks run in order.
     */
    override fun onStart(firstStart: Boolean) {
        o(firstStart)
        onViewStarted(firstStart)
        onFirstStart(firstStart)
        onStarted(firstStart)
        onResume(firstStart)
        // The parameterless onResume runs after onResume(firstStart), so a subclass overriding
        // both sees the flagged one first.
        onResume()
    }

    open fun o(firstStart: Boolean) {}
    open fun onViewStarted(firstStart: Boolean) {}
    open fun onFirstStart(firstStart: Boolean) {}
    open fun onStarted(isFirst: Boolean) {}
    open fun onResume(firstStart: Boolean) {}
    open fun onResume() {}

    /**
     * Detaching keeps the view reference; only onDestroyView clears it.
     */
    override fun onDetach() {
    }

    /** Connection failures are a ConnectException cause or a SocketException itself. */
    private fun isConnectionError(error: Throwable) = error.cause is ConnectException || error is SocketException

    /**
     * With retryWhenError false a connection failure already reached errorHandler in doOnError,
     * so the subscriber's error path gets a handler that does nothing.
     */
    private fun handlerAfterDoOnError(
        error: Throwable, retryWhenError: Boolean, errorHandler: (Throwable, ErrorModel?) -> Unit
    ): (Throwable, ErrorModel?) -> Unit =
        if (!retryWhenError && isConnectionError(error)) { _, _ -> } else errorHandler

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun getView(): V? = view

    // Other names subclasses use for the service and the view.
    protected fun getService(): ApiService = service
    /**
     * Each of these reads the live fields, so viewEvent, viewState, v() and resources return null
     * after onDestroyView.
     */
    protected val apiService get() = service
    protected val deleteService get() = service
    protected val router get() = service
    protected val viewEvent get() = view
    protected val viewState get() = view
    protected fun v(): V? = view
    protected val resources get() = view?.resources2
    /**
     * Without this name, the extension property and the getResources extension function below
     * would both compile to a getResources method taking an AlertDialogView.
     */
    @get:JvmName("resourcesOf")
    protected val AlertDialogView.resources get() = resources2
    protected fun AlertDialogView.getResources2() = resources2
    protected fun AlertDialogView.getResources() = resources2
    protected fun AlertDialogView.getResource() = resources2

    /**
     * Both return null and store nothing when no view is attached.
     */
    protected fun storeUserManager(user: UserModel) = view?.updateAndStoreUserManager(user)

    protected fun updateUserManager(user: UserModel, psychologist: PsychologistModel?) =
        view?.updateAndStoreUserManager(user, psychologist)

    /**
     * Refreshes when an activity started with request code 153 returns RESULT_OK
     */
    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

    /**
     * Called from onActivityResult; by default it only asks the view for its empty state.
     */
    open fun onRefresh() {
        view?.showEmptyState()
    }

    /**
     * Shows progress; the defaults ignore the result and errors but still allow the generic error
     * dialog.
     */
    fun <T> request(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        retryWhenError: Boolean = false, showGenericError: Boolean = true
    ) = executeRequest(request, responseHandler, errorHandler, true, retryWhenError, showGenericError)

    /**
     * Same as request without progress, so there is no one-second minimum delay and no finishView
     * afterwards.
     */
    fun <T> requestSilently(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        retryWhenError: Boolean = false, showGenericError: Boolean = true
    ) = executeRequest(request, responseHandler, errorHandler, false, retryWhenError, showGenericError)

    /**
     * Progress-showing entry point for a Single without the envelope.
     */
    fun <T> requestSingle(
        request: Single<T>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        retryWhenError: Boolean = false, showGenericError: Boolean = true
    ) = executeSingleRequest(request, responseHandler, errorHandler, true, retryWhenError, showGenericError)

    /*
     * The same requests under the names and parameter names subclasses call them by. A showLoading
     * (showProgress, setLoadingDialog) of false makes a request silent; silentFail drops the
     * generic error dialog.
     */
    fun <T> execute(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        retryWhenError: Boolean = false, showGenericError: Boolean = true, showLoading: Boolean = true
    ) = executeRequest(request, responseHandler, errorHandler, showLoading, retryWhenError, showGenericError)

    fun <T> load(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        retryWhenError: Boolean = false, showGenericError: Boolean = true
    ) = request(request, responseHandler, errorHandler, retryWhenError, showGenericError)

    /**
     * Fixes retryWhenError to false and showGenericError to true, so connection failures reach
     * errorHandler as the 408 HttpException; only the progress flag is open.
     */
    fun <T> subscribe(
        request: Single<ResponseModel<T>>,
        responseHandler: (T) -> Unit = { _ -> },
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        showLoading: Boolean = true
    ) = executeRequest(request, responseHandler, errorHandler, showLoading, false, true)

    /**
     * go, requestWithProgress, requestWithError, launchRequest, subscribeWithErrorIgnorer and
     * requestSingleWithProgress all forward to subscribe unchanged, error handler included.
     */
    fun <T> go(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showLoading: Boolean = true
    ) = subscribe(request, responseHandler, errorHandler, showLoading)

    fun <T> requestWithProgress(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showProgress: Boolean = true
    ) = subscribe(request, responseHandler, errorHandler, showProgress)

    fun <T> requestWithError(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showProgress: Boolean = true
    ) = subscribe(request, responseHandler, errorHandler, showProgress)

    fun <T> launchRequest(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, setLoadingDialog: Boolean = true
    ) = subscribe(request, responseHandler, errorHandler, setLoadingDialog)

    fun <T> subscribeWithErrorIgnorer(
        request: Single<ResponseModel<T>>, handle: (T) -> Unit,
        error: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showLoading: Boolean = true
    ) = subscribe(request, handle, error, showLoading)

    /**
     * Example: silentFail true becomes showGenericError false, so only a 401 still shows a dialog;
     * progress stays on and retry stays off.
     */
    fun <T> fetch(
        request: Single<ResponseModel<T>>, success: (T) -> Unit,
        error: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, silentFail: Boolean = false
    ) = request(request, success, error, showGenericError = !silentFail)

    fun <T> subscribeWithError(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit
    ) = request(request, responseHandler, errorHandler)

    /**
     * requestCall and sendRequest take only a success handler, so errors reach no caller code,
     * only the dialogs.
     */
    fun <T> requestCall(request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit) =
        request(request, responseHandler)

    fun <T> sendRequest(request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit) =
        request(request, responseHandler)

    /**
     * Takes the envelope type and runs through requestSilently, so no progress is shown.
     */
    fun <T> requestSingleQuietly(request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit) =
        requestSilently(request, responseHandler)

    fun <T> requestSingleWithProgress(
        request: Single<ResponseModel<T>>, responseHandler: (T) -> Unit,
        errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showProgress: Boolean = true
    ) = subscribe(request, responseHandler, errorHandler, showProgress)

    /**
     * isRetryAvailable becomes retryWhenError: true leaves connection failures unconverted, so
     * errorHandler later gets the original throwable.
     */
    fun <T> requestCompletable(
        request: Single<ResponseModel<T>>, onSuccess: (T) -> Unit,
        onError: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, isRetryAvailable: Boolean = false
    ) = request(request, onSuccess, onError, isRetryAvailable)

    fun <T> subscribeSingle(
        task: Single<ResponseModel<T>>, handle: (T) -> Unit = { _ -> },
        onError: (Throwable, ErrorModel?) -> Unit = { _, _ -> }
    ) = request(task, handle, onError)

    /**
     * The task comes last here, so callers name it or pass the lambdas first; both subscribeSingle
     * overloads end in request with progress.
     */
    fun <T> subscribeSingle(
        onSuccess: (T) -> Unit, onError: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        task: Single<ResponseModel<T>>
    ) = request(task, onSuccess, onError)

    fun <T> subscribeForResult(
        onSuccess: (T) -> Unit, onError: (Throwable, ErrorModel?) -> Unit = { _, _ -> },
        task: Single<ResponseModel<T>>
    ) = request(task, onSuccess, onError)

    /** For the endpoints that answer without the envelope. */
    fun <T> handleNoInternet(
        request: Single<T>, successAction: (T) -> Unit,
        errorAction: (Throwable, ErrorModel?) -> Unit = { _, _ -> }, showLoading: Boolean = true
    ) = executeSingleRequest(request, successAction, errorAction, showLoading, false, true)

    /**
     * Runs the envelope request through requestSilently, without progress.
     */
    fun <T> handleNoInternetSingle(
        request: Single<ResponseModel<T>>, successAction: (T) -> Unit,
        errorAction: (Throwable, ErrorModel?) -> Unit = { _, _ -> }
    ) = requestSilently(request, successAction, errorAction)

    /** Hands the whole envelope to the handler. */
    fun <T> handleNoInternetResponse(
        request: Single<T>, responseHandler: (T) -> Unit, errorHandler: (Throwable, ErrorModel?) -> Unit = { _, _ -> }
    ) = executeSingleRequest(request, responseHandler, errorHandler, false, false, true)

    /**
     * requestObservable and requestWithBaseResponse both end in requestSingle, so the value is
     * delivered as emitted and progress is shown.
     */
    fun <T> requestObservable(
        request: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable, ErrorModel?) -> Unit = { _, _ -> }
    ) = requestSingle(request, onSuccess, onError)

    fun <T> requestWithBaseResponse(
        request: Single<T>, responseHandler: (T) -> Unit, errorHandler: (Throwable, ErrorModel?) -> Unit
    ) = requestSingle(request, responseHandler, errorHandler)
}
