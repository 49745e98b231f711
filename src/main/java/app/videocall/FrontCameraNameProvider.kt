/*
 * Returns the first Camera1 device name that reports front-facing. requireNotNull throws
 * IllegalArgumentException when there is none.
 */
package app.videocall

import tvi.webrtc.Camera1Enumerator

internal object FrontCameraNameProvider : () -> String {
    override fun invoke(): String {
        val enumerator = Camera1Enumerator()
        return requireNotNull(enumerator.deviceNames.find { deviceName ->
            enumerator.isFrontFacing(deviceName)
        })
    }
}
