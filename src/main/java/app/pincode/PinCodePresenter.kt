/*
 * Shared base for the PIN presenters. It keeps the typed PIN, enables submit only at four
 * characters, and stores or checks a digest of it in SharedPreferences under a key that is itself
 * a digest of STORAGE_KEY. Subclasses decide what onSubmit does and what header to show. onAttach
 * shows that header and reveals the optional button unless disableOptionalButton is set. A single
 * MessageDigest serves the key and every hash, each time through update followed by digest, which
 * also resets it.
 */
package app.pincode

import android.content.SharedPreferences
import android.text.TextUtils
import app.api.ApiService
import app.model.UserManager
import presenter.BasePresenter
import java.security.MessageDigest

/**
 * Контракт отображения [PinCodeView].
 */
abstract class PinCodePresenter constructor(
        service: ApiService,
        private val userManager: UserManager,
        private val sharedPreferences: SharedPreferences,
        private val messageDigest: MessageDigest,
        private val disableOptionalButton: Boolean,
        fromGreetings: Boolean
) : BasePresenter<PinCodeView>(service) {
    /**
     * Текст нового пин-кода.
     */
    private var pinCode: String = ""

    private val storageKey: String

    /**
     * Runs once, at construction; digest() resets the digest, so later hash reads start clean.
     */
    init {
        messageDigest.update(STORAGE_KEY.toByteArray())
        storageKey = String(messageDigest.digest())
    }

    /**
     * Хеш текущего пин-кода.
     */
    private val hash: ByteArray
        get() {
            // Each read hashes the current pinCode afresh, and an empty PIN still yields a digest.
            messageDigest.update(pinCode.toByteArray())
            return messageDigest.digest()
        }

    /**
     * Вызывается при изменении пин-кода.
     */
    protected fun updatePinCode(value: String) {
        pinCode = value
        updateSubmitState()
    }

    /**
     * Сохраняет введенный пин-код.
     */
    protected fun savePinCode() {
        sharedPreferences.edit().putString(storageKey, String(this.hash)).apply()

        view?.updateAndStoreUserManager(userManager.user, null, ArrayList(), null, true)
    }

    /**
     * Проверяет, совпадает ли введенный пин-код с сохраненным.
     */
    protected fun matchesSavedPinCode() = TextUtils.equals(sharedPreferences.getString(storageKey, ""), String(hash))

    /**
     * Возвращает пин-код для проверки после вызова onSubmit.
     */
    protected val reviewStatus: String
        get() = pinCode

    /**
     * Обрабатывает введенный ответ.
     */
    abstract fun onSubmit()

    fun cancel() {
        view?.finishWithResult(2)
    }
    fun onPinCodeInput(pinCodeInput: String) {
        updatePinCode(pinCodeInput)
    }



    override fun onStart(firstStart: Boolean) {

    }

    override fun onAttach(firstAttach: Boolean) {
        showHeader()
        view?.setOptionalButtonVisible(!disableOptionalButton)
    }

    override fun onStop() {}

    private fun updateSubmitState() {
        // For example, "123" disables submit, "1234" enables it, and "12345" disables it again.
        view?.setSubmitEnabled(pinCode.length == 4)
    }

    /**
     * Говорит пользователю, какой пин-код нужно ввести.
     */
    abstract fun showHeader()

    companion object factory {
        /**
         * Ключ для хранения пин-кода.
         */
        private const val STORAGE_KEY = "pinCodeKey"
    }
}
