/*
 * Holds one day's content with its sections. Gson fills it from JSON through the serialized names,
 * and it is passed between Android components as a Parcelable. The parcel constructor reads the
 * fields in the same order that writeToParcel writes them: day number, title, image URL, then the
 * section list. CREATOR calls that constructor when the platform rebuilds the object.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.google.gson.annotations.SerializedName

data class AllCbtContentModel(
    @SerializedName("dayNumber")
    val dayNumber: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("sections")
    val sections: ArrayList<SectionsContentModel>,
) : Parcelable {

    /**
     * A null title or imageUrl read from the parcel becomes an empty string. A section list that
     * cannot be cast becomes an empty list.
     */
    constructor(parcel: Parcel) : this
        (
        dayNumber = parcel.readInt(),
        title = parcel.readString() ?: "",
        imageUrl = parcel.readString() ?: "",
        sections = (parcel.readArrayList(SectionsContentModel::class.java.classLoader) as? ArrayList<SectionsContentModel>)
            ?: ArrayList()
    )

    override fun describeContents(): Int {
        return 0
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dayNumber)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeList(sections as List<Any?>)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllCbtContentModel> =
            object : Parcelable.Creator<AllCbtContentModel> {
                override fun createFromParcel(parcel: Parcel): AllCbtContentModel {
                    return AllCbtContentModel(parcel)
                }

                override fun newArray(size: Int): Array<AllCbtContentModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
