/*
 * Redirection subtype holding only a session type, which alone drives its equality, hash and text
 * form.
 */
package app.analytics

import app.model.SessionType

class AppointmentDateSelection protected constructor() : Redirection() {

    /**
     * Settable only inside this class; reading it before assignment throws
     * UninitializedPropertyAccessException, so equals, hashCode and toString need it set.
     */
    lateinit var type: SessionType
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppointmentDateSelection) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "AppointmentDateSelection(type=$type)"
    }
}
