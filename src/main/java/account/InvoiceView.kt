/*
 * Declares the screen operations that InvoicePresenter calls: showing saved invoice data, the
 * selected location, city and district lists as bottom-sheet items, abroad notices, and showing or
 * hiding per-field errors.
 */
package account

import app.dialog2.BottomSheetItem
import app.model.InvoiceInformationResponse
import app.base.view.AlertDialogView

interface  InvoiceView: AlertDialogView {
    fun showInvoiceInformation(invoiceInformationResponseModel: InvoiceInformationResponse)
    /**
     * A null district shows only the city, as after a new city is chosen.
     */
    fun showSelectedLocation(selectedCity: String, selectedDistrict: String?)
    fun hideDistricts()
    fun showDistrictList(districtList: ArrayList<BottomSheetItem>)
    fun hideProgress()
    fun hideCityError()
    fun showCities(cityList: ArrayList<BottomSheetItem>)
    fun clearDistrictSelection()
    fun showLivingAbroadNotice(text: String, invoiceInformationResponseModel: InvoiceInformationResponse)
    fun setInvoiceInformation(invoiceInformationResponseModel: InvoiceInformationResponse)
    fun showAbroadMessage(text: String)
    fun showNameError(text: String)
    fun hideNameError()
    fun showSurnameError(text: String)
    fun showCityError(text: String)
    fun showDistrictError(text: String)
    fun hideSurnameError()
}
