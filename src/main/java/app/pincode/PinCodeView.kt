package app.pincode

import app.base.view.AlertDialogView

/**
 * Интерфейс отображения [PinCodePresenter]
 */
interface PinCodeView:AlertDialogView {
    /**
     * Сообщает об ошибке.
     */
    fun showError(errorText: String)
    /**
     * Сообщает о том, что первый ввод пин-кода
     * был завершен.
     */
    fun onDefinitionComplete(pinCodeCandidate: String)
    /**
     * Сообщает об результате действия.
     */
    fun finishWithResult(result: Int)

    /**
     * Устанавливает состояние видимости альтернативной кнопки.
     */
    fun setOptionalButtonVisible(visible: Boolean)
    /**
     * Устанавливает тексты заголовков элементов управления.
     */
    fun setHeader(header: String, description: String?, optionalButtonText: String?)

    /**
     * Устанавливает состояние активности кнопки подтверждения.
     */
    fun setSubmitEnabled(active: Boolean)
}
