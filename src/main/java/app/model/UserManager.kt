/*
 * Bundles user state in one mutable object: a user model, an optional psychologist, a jwt string,
 * a pin-code flag, the chat message allowance, an optional customer service entry and unread
 * counts. It can be passed between Android components as a Parcelable. reset and createEmpty
 * produce the same placeholder state, with user id -1, no psychologist, no jwt, both allowance
 * flags true and zero unread counts.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * JvmName renames the generated getters of user and psychologist to user() and psychologist(),
 * because Kotlin would otherwise generate getUser() and getPsychologist(), which clash with the
 * explicit functions of those names below.
 */
class UserManager(
    @get:JvmName("user") var user: UserModel,
    @get:JvmName("psychologist") var psychologist: PsychologistModel?,
    var jwt: String?,
    var pinCodeSet: Boolean,
    var chatMessageAllowanceModel: ChatMessageAllowanceModel,
    var customerService: CustomerService?,
    var updateChatUnreadCount: UnreadCountModelResponse,
) : Parcelable {
    /**
     * Restores the placeholder values in place, so every holder of this instance sees the change;
     * customerService keeps its current value, whereas createEmpty sets it to null.
     */
    fun reset() {
        user = UserModel(
            -1L, null, false, false, false, false, false, 0, null, null, null, 0L, false, " ", null, null, null,
            null, 0L, false, false, false, false, false, false, false, 0L, 0L, false, false, 0, null, null, null,
            null, false, null, arrayListOf(), false, false,
        )

        psychologist = null
        jwt = null
        pinCodeSet = false
        chatMessageAllowanceModel = ChatMessageAllowanceModel(true, true)
        updateChatUnreadCount = UnreadCountModelResponse(0, 0)
    }

    /**
     * Writes the seven fields in a fixed order, with the boolean as a single byte; the Parcel
     * constructor must read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(psychologist, flags)
        parcel.writeString(jwt)
        parcel.writeByte(if (pinCodeSet) 1 else 0)
        parcel.writeParcelable(chatMessageAllowanceModel, flags)
        parcel.writeParcelable(customerService, flags)
        parcel.writeParcelable(updateChatUnreadCount, flags)
    }

    /**
     * user, chatMessageAllowanceModel and updateChatUnreadCount are non-null, so a null read for
     * any of them throws through !!, while psychologist and customerService may come back null;
     * any nonzero byte counts as a set pin code.
     */
    constructor(parcel: Parcel) : this(
        user = parcel.readParcelable<UserModel>(UserModel::class.java.classLoader)!!,
        psychologist = parcel.readParcelable(PsychologistModel::class.java.classLoader),
        jwt = parcel.readString(),
        pinCodeSet = if (parcel.readByte() != 0.toByte()) true else false,
        chatMessageAllowanceModel = parcel.readParcelable(ChatMessageAllowanceModel::class.java.classLoader)!!,
        customerService = parcel.readParcelable(CustomerService::class.java.classLoader),
        updateChatUnreadCount = parcel.readParcelable(UnreadCountModelResponse::class.java.classLoader)!!
    )

    // The user and psychologist as some callers read them, through getters.
    fun getUser() = user
    fun getCurrentUser() = user
    fun getPsychologist() = psychologist
    val userProfile get() = user

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserManager> {
        override fun createFromParcel(parcel: Parcel): UserManager {
            return UserManager(parcel)
        }

        override fun newArray(size: Int): Array<UserManager?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a fresh instance with the same placeholder values reset assigns, plus a null
         * customer service.
         */
        fun createEmpty(): UserManager {
            return UserManager(
                user = UserModel(
                    -1L, null, false, false, false, false, false, 0, null, null, null, 0L, false, " ", null, null,
                    null, null, 0L, false, false, false, false, false, false, false, 0L, 0L, false, false, 0, null,
                    null, null, null, false, null, arrayListOf(), false, false,
                ),
                psychologist = null,
                jwt = null,
                pinCodeSet = false,
                chatMessageAllowanceModel = ChatMessageAllowanceModel(true, true),
                customerService = null,
                updateChatUnreadCount = UnreadCountModelResponse(
                    providerUnreadCount = 0,
                    customerSupportUnreadCount = 0
                )
            )
        }
    }

    /**
     * Compares all seven fields, so two managers with the same data but different identity are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserManager) return false

        if (user != other.user) return false
        if (psychologist != other.psychologist) return false
        if (jwt != other.jwt) return false
        if (pinCodeSet != other.pinCodeSet) return false
        if (chatMessageAllowanceModel != other.chatMessageAllowanceModel) return false
        if (customerService != other.customerService) return false
        if (updateChatUnreadCount != other.updateChatUnreadCount) return false

        return true
    }

    /**
     * Combines all seven fields with the multiplier 31, nulls counting as 0 and the pin flag as 1
     * or 0, in step with equals.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (psychologist?.hashCode() ?: 0)
        result = 31 * result + (jwt?.hashCode() ?: 0)
        result = 31 * result + (if (pinCodeSet) 1 else 0)
        result = 31 * result + chatMessageAllowanceModel.hashCode()
        result = 31 * result + (customerService?.hashCode() ?: 0)
        result = 31 * result + updateChatUnreadCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserManager(user=$user, psychologist=$psychologist, jwt=$jwt, pinCodeSet=" +
                "$pinCodeSet, chatMessageAllowanceModel=$chatMessageAllowanceModel, customerService=" +
                "$customerService, updateChatUnreadCount=$updateChatUnreadCount)"
    }
}
