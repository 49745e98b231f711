package app.dialog

/**
 * The one-button dialog's listener under the name presenters pass it by.
 */
class ActionHandler {
    abstract class ActionCallback : MessageDialog2.DialogActionListener()
}
