/*
 * Carries whether audio and video messages are allowed and lets Android pass it between components
 * as a Parcelable. Each flag is written as one byte, audio first and then video.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class ChatMessageAllowanceModel(
    val audioMessageAllowed: Boolean,
    val videoMessageAllowed: Boolean
) : Parcelable {
    /**
     * Reads the bytes in the order writeToParcel wrote them. Any nonzero byte counts as true, so a
     * written 1 comes back true and a 0 comes back false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (audioMessageAllowed) 1 else 0)
        parcel.writeByte(if (videoMessageAllowed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatMessageAllowanceModel> {
        override fun createFromParcel(parcel: Parcel): ChatMessageAllowanceModel {
            return ChatMessageAllowanceModel(parcel)
        }

        override fun newArray(size: Int): Array<ChatMessageAllowanceModel?> {
            return arrayOfNulls(size)
        }
    }

}
