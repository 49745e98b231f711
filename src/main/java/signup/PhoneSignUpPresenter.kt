/*
 * Phone variant of sign-up. It shows a fixed list of dialing prefixes and enables submit once
 * prefix, number, nickname, terms and commercial consent are all present. On submit it sends the
 * current user's id, the full number and the nickname to the additional-info endpoint; on success
 * the view is told a verification was sent.
 */
package signup

import android.text.TextUtils
import app.api.ApiService
import app.dialog2.BottomSheetItem
import app.model.AdditionalUserInfoFacebookRequest
import app.model.UserManager

class PhoneSignUpPresenter constructor(
    service: ApiService,
    userManager: UserManager
) : SignUpPresenter(service, userManager) {

    override fun m(firstAttach: Boolean) {
        // Calling super first hands the consent link texts to the view before the country list is
        // shown.
        super.m(firstAttach)
        view?.showLoading()
        view?.showCountryCodes(buildCountryCodeList())
    }

    /**
     * Each item pairs a dialing prefix with its display label. +90 comes first and the rest follow
     * in ascending numeric prefix order.
     */
    private fun buildCountryCodeList(): ArrayList<BottomSheetItem> {
      return arrayListOf(
          BottomSheetItem("+90","Türkiye"),BottomSheetItem("+1","ABD / Kanada"),BottomSheetItem("+7","Rusya / Kazakistan")
          ,BottomSheetItem("+30","Yunanistan"),BottomSheetItem("+31","Hollanda"),BottomSheetItem("+32","Belçika")
          ,BottomSheetItem("+33","Fransa"),BottomSheetItem("+34","İspanya"),BottomSheetItem("+36","Macaristan")
          ,BottomSheetItem("+39","İtalya"),BottomSheetItem("+40","Romanya"),BottomSheetItem("+41","İsviçre")
          ,BottomSheetItem("+43","Avusturya"),BottomSheetItem("+44","Birleşik Krallık"),BottomSheetItem("+45","Danimarka")
          ,BottomSheetItem("+46","İsveç"),BottomSheetItem("+47","Norveç"),BottomSheetItem("+48","Polonya")
          ,BottomSheetItem("+49","Almanya"),BottomSheetItem("+81","Japonya"),BottomSheetItem("+82","Güney Kore")
          ,BottomSheetItem("+213","Cezayir"),BottomSheetItem("+216","Tunus"),BottomSheetItem("+352","Lüksemburg")
          ,BottomSheetItem("+353","İrlanda"),BottomSheetItem("+358","Finlandiya"),BottomSheetItem("+359","Bulgaristan")
          ,BottomSheetItem("+380","Ukrayna"),BottomSheetItem("+385","Hırvatistan"),BottomSheetItem("+420","Çekya")
          ,BottomSheetItem("+971","Birleşik Arap Emirlikleri"),BottomSheetItem("+974","Katar"),BottomSheetItem("+994","Azerbaycan")
      )
    }

    override fun updateSubmitState() {
        view?.setSubmitEnabled(
            !TextUtils.isEmpty(getCountryCode()) &&
                !TextUtils.isEmpty(getPhoneNumber()) &&
                !TextUtils.isEmpty(getNickname()) &&
                isTermsAccepted() && isCommercialMessageConsent()
        )
    }

    override fun submitAdditionalInfo() {
        val user = getUserManager().user
        // Prefix and number are joined with no separator, so "+44" and "7000000000" give
        // "+447000000000". With no current user, the id is sent as null.
        val body = AdditionalUserInfoFacebookRequest(
            user?.userId,
            this.getCountryCode() + this.getPhoneNumber(),
            this.getNickname()
        )
        // On success the PIN definition opens; its result closes the screen. No failure handler
        // is passed here.
        request(getService().registerWithFacebookAdditionalInfo(body), {
            view?.showVerificationSent()
        })
    }
}
