/*
 * Holds one session-request slot string together with a mutable selection flag, and gives value
 * equality over both fields.
 */
package app.pridezo

class SessionRequestItem(private val sessionRequestsSlotResponseModel: String, var selected: Boolean) {

    fun getSessionRequestsSlotResponseModel(): String {
        return sessionRequestsSlotResponseModel
    }

    // The names the session-request screen and its adapter read the slot and the flag by.
    val slotResponseModel: String get() = sessionRequestsSlotResponseModel

    var isSelected: Boolean
        get() = selected
        /**
         * JvmName is needed because the JVM setter for isSelected would be setSelected, which the
         * selected property already declares.
         */
        @JvmName("setIsSelected") set(value) { selected = value }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SessionRequestItem) return false

        if (sessionRequestsSlotResponseModel != other.sessionRequestsSlotResponseModel) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * The hash combines both fields, as equals does, so changing selected while the item is in a
     * hash-based set or used as a map key makes it unfindable there.
     */
    override fun hashCode(): Int {
        var result = sessionRequestsSlotResponseModel.hashCode()
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SessionRequestsDetailsAdapterItem(sessionRequestsSlotResponseModel=$sessionRequestsSlotResponseModel, selected=$selected)"
    }
}
