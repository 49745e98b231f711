/*
 * Holds the user fields that Gson fills from the user-info JSON by their SerializedName keys, plus
 * shorter aliases that read through to them. Parcelling writes the whole object as one JSON string
 * and reads it back with Gson. Fields declared in the body therefore cross the parcel too, with no
 * per-field write order to keep in step. knowBetterCompleted is the only var, so it can be changed
 * in place after loading.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the user-info endpoint returns it. UserManager.createEmpty builds the
 * signed-out user positionally, so the order of the constructor matters. It travels in a parcel
 * as its JSON, the same form UserManager is stored in.
 */
data class UserModel(
    @SerializedName("userId") val userId: Long,
    @SerializedName("email") val email: String?,
    @SerializedName("isPasswordEmpty") val isPasswordEmpty: Boolean,
    @SerializedName("isGoogleLinked") val isGoogleLinked: Boolean,
    @SerializedName("isFacebookLinked") val isFacebookLinked: Boolean,
    @SerializedName("isAppleLinked") val isAppleLinked: Boolean,
    @SerializedName("trialUsed") val trialUsed: Boolean,
    @SerializedName("remainingSessionCount") val remainingSessionCount: Int,
    @SerializedName("currentProviderTypeId") val currentProviderTypeId: Long?,
    @SerializedName("currentProviderName") val currentProviderName: String?,
    @SerializedName("currentProviderTitle") val currentProviderTitle: String?,
    @SerializedName("currentProviderId") val currentProviderId: Long,
    @SerializedName("hasActiveSubscription") val hasActiveSubscription: Boolean,
    @SerializedName("username") val username: String,
    @SerializedName("currentProviderImage") val currentProviderImage: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("culture") val culture: String?,
    @SerializedName("userCode") val userCode: String?,
    @SerializedName("countryId") val countryId: Long,
    @SerializedName("usbsAvailable") val usbsAvailable: Boolean,
    @SerializedName("isEnterpriseCustomer") val isEnterpriseCustomer: Boolean,
    @SerializedName("isPlusMember") val isPlusMember: Boolean,
    @SerializedName("isPlusAvailable") val isPlusAvailable: Boolean,
    @SerializedName("paysWithPix") val paysWithPix: Boolean,
    @SerializedName("isMivabexPlus") val isMivabexPlus: Boolean,
    @SerializedName("isFirstPurchase") val isFirstPurchase: Boolean,
    @SerializedName("userType") val userType: Long,
    @SerializedName("fontSize") val fontSize: Long,
    @SerializedName("knowBetterCompleted") var knowBetterCompleted: Boolean,
    @SerializedName("isFavoriteEnabled") val isFavoriteEnabled: Boolean,
    @SerializedName("balance") val balance: Int,
    @SerializedName("remainingProviderChangeCount") val remainingProviderChangeCount: Int?,
    @SerializedName("therapyLanguage") val therapyLanguage: Long?,
    @SerializedName("serviceType") val serviceType: Long?,
    @SerializedName("currentProviderCountryId") val currentProviderCountryId: Long?,
    @SerializedName("canReserveFromCompany") val canReserveFromCompany: Boolean,
    @SerializedName("sessionCount") val sessionCount: Int?,
    @SerializedName("availableProviderTypes") val availableProviderTypes: ArrayList<ProvidersModel>,
    @SerializedName("hasAlternativeTheme") val hasAlternativeTheme: Boolean,
    @SerializedName("isAdConsentPopupEnabledOnMessage") val isAdConsentPopupEnabledOnMessage: Boolean,
) : Parcelable {
    // Other names callers read the same fields under.
    val id get() = userId
    val providers get() = availableProviderTypes
    val psychologistId get() = currentProviderId
    val psychologistName get() = currentProviderName
    val psychologistTitle get() = currentProviderTitle
    val psychologistPhoto get() = currentProviderImage

    // The size of the package last bought for the current provider type; outside the constructor,
    // so the positional constructions stay as they are (Gson sets it, 0 when absent).
    @SerializedName("lastPurchasePackageSize") val lastPurchasePackageSize: Long = 0

    // The user's own name, as the call screen's top bar shows it; null when the user info has none.
    @SerializedName("name") val name: String? = null
    @SerializedName("surname") val surname: String? = null

    // Every field Gson serializes is included, so adding a field needs no change here.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }

    // This is the CREATOR that Parcelable requires; newArray only makes an array of nulls of the
    // given size.
    companion object CREATOR : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            // Parses the string that writeToParcel wrote. Both sides use the same class, so the
            // keys match.
            return Gson().fromJson(parcel.readString(), UserModel::class.java)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }
}
