package presenter

/**
 * Creates [Presenter] instances.
 */
fun interface PresenterFactory<P : Presenter<*>> {

    /**
     * PresenterLoader calls this on every forced load, replacing any presenter it holds.
     */
    fun create(): P
}
