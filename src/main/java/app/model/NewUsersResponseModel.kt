/*
 * Describes a matched customer that Gson parses from JSON and that is meant to travel between
 * Android components as a Parcelable. The CREATOR companion turns a parcel into an instance
 * through the secondary constructor. That constructor reads six values in the primary
 * constructor's parameter order. equals, hashCode and toString cover the same six fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class NewUsersResponseModel(
    @SerializedName("customerId")
    val customerId: Int?,
    @SerializedName("customerName")
    val customerName: String?,
    @SerializedName("customerCountryId")
    private val customerCountryId: Int?,
    @SerializedName("customerTherapyLanguage")
    private val customerTherapyLanguage: String?,
    @SerializedName("matchDate")
    val matchDate: String?,
    @SerializedName("therapyLanguage")
    private val therapyLanguage: Int?
) :
    Parcelable {
    /**
     * The nullable Ints go through readValue with a class loader, so a stored null comes back as
     * null. The as? Int cast also turns any non-Int value into null instead of throwing. The three
     * readString calls keep a stored null as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        TODO("Not yet implemented")
    }

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewUsersResponseModel) return false

        if (this.customerId != other.customerId) return false
        if (this.customerName != other.customerName) return false
        if (this.customerCountryId != other.customerCountryId) return false
        if (this.customerTherapyLanguage != other.customerTherapyLanguage) return false
        if (this.matchDate != other.matchDate) return false
        if (this.therapyLanguage != other.therapyLanguage) return false

        return true
    }

    /**
     * Null fields add 0. For example, customerId 3 with every other field null gives 3 multiplied
     * by 31 five times: 3*28629151 = 85887453.
     */
    override fun hashCode(): Int {
        var result = customerId?.hashCode() ?: 0
        result = 31 * result + (customerName?.hashCode() ?: 0)
        result = 31 * result + (customerCountryId?.hashCode() ?: 0)
        result = 31 * result + (customerTherapyLanguage?.hashCode() ?: 0)
        result = 31 * result + (matchDate?.hashCode() ?: 0)
        result = 31 * result + (therapyLanguage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewUsersResponseModel(" +
                "customerId=$customerId, " +
                "customerName=$customerName, " +
                "customerCountryId=$customerCountryId, " +
                "customerTherapyLanguage=$customerTherapyLanguage, " +
                "matchDate=$matchDate, " +
                "therapyLanguage=$therapyLanguage" +
                ")"
    }

    companion object CREATOR : Parcelable.Creator<NewUsersResponseModel> {
        override fun createFromParcel(parcel: Parcel): NewUsersResponseModel {
            return NewUsersResponseModel(parcel)
        }

        /**
         * Returns size empty slots, all null; a size of 0 gives an empty array.
         */
        override fun newArray(size: Int): Array<NewUsersResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
