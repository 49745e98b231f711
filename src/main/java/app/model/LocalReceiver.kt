/*
 * Holds a receiver's id, display name, optional title and image, and a priority. It is built from
 * a CustomerService, a PsychologistModel or a UserModel, and passes between Android components as
 * a Parcelable. Each model constructor sets priority to High, so Low can only come from reading a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and the CREATOR
 * companion routes unparcelling to that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class LocalReceiver(
    val id: Long,
    val name: String,
    val title: String?,
    val imageUrl: String?,
    val priority: Priority
) : Parcelable {
    /**
     * Customer service entries supply no title, so it stays null here.
     */
    constructor(customerServiceModel: CustomerService) : this(
        id = customerServiceModel.id,
        name = customerServiceModel.name,
        title = null,
        imageUrl = customerServiceModel.imageUrl,
        priority = Priority.High
    )

    constructor(psychologistModel: PsychologistModel) : this(
        id = psychologistModel.psychologistId,
        name = psychologistModel.name,
        title = psychologistModel.title,
        imageUrl = psychologistModel.imageUrl,
        priority = Priority.High
    )

    /**
     * Takes the user's current provider fields: a missing name or title becomes an empty string,
     * while a missing image stays null.
     */
    constructor(userModel: UserModel) : this(
        id = userModel.currentProviderId,
        name = userModel.currentProviderName ?: "",
        title = userModel.currentProviderTitle ?: "",
        imageUrl = userModel.currentProviderImage,
        priority = Priority.High
    )

    /**
     * Reads fields in the order writeToParcel writes them. A null name or title comes back as an
     * empty string. Priority is restored by enum name, falls back to Low only when no string is
     * present, and throws from valueOf on an unknown name.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString() ?: "",
        title = parcel.readString() ?: "",
        imageUrl = parcel.readString(),
        priority = parcel.readString()?.let { Priority.valueOf(it) } ?: Priority.Low
    )

    /**
     * Priority is written by its name, not its value, so the Parcel constructor can restore it
     * with valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(priority.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * value maps Low to 0 and High to 1; parcelling uses the name instead of this number.
     */
    enum class Priority(val value: Int) {
        Low(0), High(1)
    }

    companion object CREATOR : Parcelable.Creator<LocalReceiver> {
        override fun createFromParcel(parcel: Parcel): LocalReceiver {
            return LocalReceiver(parcel)
        }

        override fun newArray(size: Int): Array<LocalReceiver?> {
            return arrayOfNulls(size)
        }
    }
}
