/*
 * Wraps the libphonenumber utility to build a country list for a picker and to validate and
 * E.164-format phone numbers against a region. The list is built once per instance from the JDK's
 * ISO region codes, with names shown in Turkish, and Türkiye doubles as the default country. Parse
 * failures are swallowed: validation reports false and normalization returns an empty string.
 */
package app.analytics

import android.util.Log
import app.dialog2.BottomSheetItem
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

class PhoneNumberValidator {
    /**
     * Process-wide libphonenumber instance shared by every method here.
     */
    private val phoneUtil = PhoneNumberUtil.getInstance()

    /**
     * code is the numeric calling code; regionCode is the two-letter ISO region passed to the
     * parse calls.
     */
    data class Country constructor(val code: Long, val name: String, val regionCode: String) {
        fun getDialCode(): String {
            return "+" + code
        }
    }

    private val turkey = Country(90, "Türkiye", "TR");
    /**
     * Built eagerly in the constructor, so every new validator re-walks all ISO regions.
     */
    val countries = listOf(turkey) + Locale.getISOCountries().map {
        // libphonenumber returns 0 for regions it has no calling code for, which the check below
        // drops.
        val countryCode = phoneUtil.getCountryCodeForRegion(it)
        // An empty language plus the region code gives a region-only locale, whose display name is
        // rendered in Turkish.
        val countryName = Locale("", it).getDisplayCountry(Locale("tr", "TR"))

        if(countryCode == 0 || it == turkey.regionCode) {
            // Skip regions without a calling code; Türkiye is already first in the list
            null
        } else {
            Country(countryCode.toLong(), countryName, it)
        }
    }
    .filterNotNull()
    .sortedWith(
        compareBy { it.code }
    )

    fun getCountryPickerItems(): ArrayList<BottomSheetItem> {
        return ArrayList(countries.map{
            BottomSheetItem(
                it.getDialCode(),
                it.name
            )
        })
    }

    /**
     * Returns only the national significant number as digits, without the dial code or any
     * formatting.
     */
    fun getExampleNumber(regionCode: String): String {
        return phoneUtil.getExampleNumberForType(
            regionCode,
            PhoneNumberUtil.PhoneNumberType.MOBILE
        ).getNationalNumber().toString()
    }

    fun getDefaultCountry(): Country {
        return turkey
    }

    fun isValidNumber(phoneNumber: String, regionCode: String): Boolean {
        try {
            // regionCode supplies the default country for numbers entered without a leading plus
            // sign.
            val numberProto = phoneUtil.parse(phoneNumber, regionCode)
            return phoneUtil.isValidNumber(numberProto)
        } catch (e: Exception) {
            Log.d(PhoneNumberValidator::class.java.simpleName, "Parse exception: " + e.localizedMessage)
        }

        return false
    }

    /**
     * Only parse success is checked, so a number that fails isValidNumber can still come back
     * formatted, e.g. "0532 123 45 67" with "TR" gives "+905321234567".
     */
    fun normalizeNumber(phoneNumber: String, regionCode: String): String {
        try {
            val numberProto = phoneUtil.parse(phoneNumber, regionCode)
            return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164)
        } catch (e: Exception) {
            // Ignored
            return ""
        }
    }
}
