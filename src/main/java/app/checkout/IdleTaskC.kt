/*
 * Message dialog listener with no body, so it keeps all inherited behaviour.
 */
package app.checkout

import app.dialog.MessageDialog2

class IdleTaskC : MessageDialog2.DialogActionListener()
