/*
 * Holds a provider history result parsed by Gson, made of one current provider plus two provider
 * lists, and carries it across Parcels. writeToParcel writes the single provider and then both
 * lists, and the Parcel constructor reads them back in that order using ProviderModel's class
 * loader.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.google.gson.annotations.SerializedName

data class ProviderHistoryResultModel(
    @SerializedName("currentProvider")
    private val currentProvider: ProviderModel,

    @SerializedName("providerHistory")
    val providerHistory: ArrayList<ProviderModel>,

    @SerializedName("currentProviders")
    val currentProviders: ArrayList<ProviderModel>
) : Parcelable {
    /**
     * writeParcelableList and readParcelableList exist only from API 29, so both the writer and
     * the Parcel constructor are marked for Q.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The constructor reads this value back with !!, so a null entry in the parcel throws.
        dest.writeParcelable(currentProvider, flags)
        dest.writeParcelableList(providerHistory, flags)
        dest.writeParcelableList(currentProviders, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProviderHistoryResultModel> {
        override fun createFromParcel(parcel: Parcel): ProviderHistoryResultModel {
            return ProviderHistoryResultModel(parcel)
        }

        override fun newArray(size: Int): Array<ProviderHistoryResultModel?> {
            return arrayOfNulls(size)
        }
    }

    // The lists are read back the same way writeToParcel writes them
    @RequiresApi(Build.VERSION_CODES.Q)
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ProviderModel::class.java.classLoader)!!,
        ArrayList<ProviderModel>().also { parcel.readParcelableList(it, ProviderModel::class.java.classLoader) },
        ArrayList<ProviderModel>().also { parcel.readParcelableList(it, ProviderModel::class.java.classLoader) },
    )
}
