/*
 * Message dialog listener with no body, so it keeps all inherited behaviour.
 */
package app.checkout

import app.dialog.MessageDialog2

class IdleTaskB : MessageDialog2.DialogActionListener()
