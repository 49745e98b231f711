/*
 * Adds one RxJava 2 helper for Single streams of ResponseModel. The request runs on the io
 * scheduler, and results are delivered on the Android main thread. Each outcome goes to a
 * caller-supplied lambda, and any handler left out defaults to a no-op. A 200 code sends the
 * success payload to responseHandler, any other code sends the error model to serviceErrorHandler,
 * and a thrown error reaches genericErrorHandler. doOnSubscribe and doFinally wrap the whole call.
 */
package app.util

import android.util.Log
import app.model.ErrorModel
import app.model.ResponseModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

typealias ResponseHandler<M> = (M) -> Unit
typealias GenericErrorHandler = (Throwable) -> Unit
typealias ServiceErrorHandler = (ErrorModel) -> Unit
typealias DoOnSubscribeAction = () -> Unit
typealias FinallyAction = () -> Unit

/**
 * Returns the Disposable so the caller can cancel the request; disposing also runs doFinally.
 */
fun <M : Any?, R : ResponseModel<M>> Single<R>.subscribeWithHandlers(
    doOnSubscribe: DoOnSubscribeAction = NoOpAction,
    doFinally: FinallyAction = NoOpFinallyAction,
    genericErrorHandler: GenericErrorHandler = IgnoreErrorAction,
    serviceErrorHandler: ServiceErrorHandler = IgnoreServiceErrorAction,
    responseHandler: ResponseHandler<M> = IgnoreResponseAction
): Disposable {

    // observeOn moves the success and error callbacks onto the main thread, so handlers may update
    // views.
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { doOnSubscribe.invokeOnSubscribe(it) }
        .doFinally { doFinally.invokeOnFinally() }
        .subscribe({ response -> response.handleResult(responseHandler, serviceErrorHandler) },
            { error -> genericErrorHandler.invokeGenericError(error) })
}

/**
 * The Disposable only satisfies doOnSubscribe's consumer signature and is not forwarded.
 */
private fun DoOnSubscribeAction.invokeOnSubscribe(disposable: Disposable): Unit = invoke()

private fun FinallyAction.invokeOnFinally(): Unit = invoke()

private fun <M : Any?, R : ResponseModel<M>> R.handleResult(
    responseHandler: ResponseHandler<M>,
    serviceErrorHandler: ServiceErrorHandler
) {

    if (code == 200) {
        // A 200 with a null success body calls no handler and only logs, so the caller sees only
        // doFinally.
        success?.let(responseHandler) ?: Log.e("On Request Response", "The Success Body become null and skipped")
    } else {
        // Every non-200 code counts as a service error, and a null error model here calls nothing.
        error?.let { serviceErrorHandler(it) }
    }
}

private fun GenericErrorHandler.invokeGenericError(error: Throwable): Unit = invoke(error)

private val NoOpAction: DoOnSubscribeAction = {}
private val NoOpFinallyAction: FinallyAction = {}
private val IgnoreErrorAction: GenericErrorHandler = {}
private val IgnoreServiceErrorAction: ServiceErrorHandler = ::ignoreServiceError
/**
 * Typed with Any? so this single value can default ResponseHandler<M> for every M, since a
 * function taking Any? accepts any payload.
 */
private val IgnoreResponseAction: ResponseHandler<Any?> = {}

/**
 * The parameter exists only to match ServiceErrorHandler's signature.
 */
@Suppress("UNUSED_PARAMETER")
private fun ignoreServiceError(error: ErrorModel): Unit {
}
