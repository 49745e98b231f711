/*
 * Drives an invoice (billing) information form and keeps its state: name, surname, the
 * living-abroad flag, the chosen city and district, and the city and district lists fetched from
 * the API. onAttach sets the request header locale fields, loads any saved invoice information
 * into the view, and then loads cities. The view's edit and picker callbacks change that state;
 * choosing a city clears the district and fetches that city's districts. submitBilling sends
 * analytics events and then either posts the form and opens a success screen, or shows an error
 * for each field that fails.
 */
package account

import app.analytics.ChatManager
import app.analytics.Analytics as EventTracker
import android.content.Context
import android.content.SharedPreferences
import app.api.ApiService
import com.mivabex.R
import com.mivabex.inform.InformSuccessActivity.SlideDirection
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import app.dialog2.BottomSheetItem
import app.model.CreateOrUpdateInvoiceInformationRequestModel
import app.model.InvoiceCityAndDistrictModel
import app.model.InvoiceInformationResponse
import app.model.UserManager
import analytics.NetworkModule2
import presenter.BasePresenter
import java.util.Locale
import org.json.JSONObject

class InvoicePresenter(
    service: ApiService,
    private val context: Context?,
    private val userManager: UserManager,
    private val chatManager: ChatManager,
    private val sharedPreferences: SharedPreferences
) :BasePresenter<InvoiceView>(service) {
    /**
     * City currently chosen; stays null until setCity receives a non-null model, and its id is
     * what submitBilling checks and sends.
     */
    private var city: InvoiceCityAndDistrictModel? = null
    private var district: InvoiceCityAndDistrictModel? = null
    private var name = ""
    private var surname = ""
    /**
     * Districts of the current city, filled by loadDistricts; selectDistrict indexes into this
     * list, so positions must follow the order passed to showDistrictList.
     */
    private val districts = ArrayList<InvoiceCityAndDistrictModel>()
    /**
     * Cities filled by loadCities; selectCity positions follow the order passed to showCities.
     */
    private val cities = ArrayList<InvoiceCityAndDistrictModel>()
    /**
     * When true, submitBilling does not require a city or district.
     */
    private var isAbroad = false

    /**
     * The header fields come from stored preferences, falling back to the device locale, so stored
     * "tr" and "TR" give "tr-TR"; "en" and "US" apply only when getString returns null.
     */
    override fun onAttach(firstAttach: Boolean) {
        // set the locale for request header
        val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
        val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

        NetworkModule2.apply {
            acceptLanguage = "$language-$country"
            clientPlatform = "0"
            clientVersion = "3.2.0"
        }

        // Every outcome (saved data, no data, or request failure) ends in loadCities, so the city
        // picker is filled either way.
        request(getService().getInvoiceInformationOrDefault(),{response->
            if (response.hasAnyInformation){
                setName(response.name)
                setSurname(response.surname)
                setAbroad(response.isAbroad)

                // These assignments use safe calls, so they change nothing unless city and
                // district objects are already held.
                if (!response.isAbroad){
                    city?.id=response.cityId
                    district?.id=response.districtId
                    city?.name=response.cityName
                    district?.name=response.districtName
                }
                view?.showInvoiceInformation(response)
                loadCities()
                val resources = view?.resources
                if (resources != null) {
                    view?.showLivingAbroadNotice(resources.getString(R.string.payment_living_abroad_text), response)
                }
            }else{
                view?.hideProgress()
                loadCities()
                val resources = view?.resources
                if (resources != null) {
                    view?.showAbroadMessage(resources.getString(R.string.payment_living_abroad_text))
                }
            }
        },{t, _ ->
            view?.hideProgress()
            loadCities()
            val resources = view?.resources
            if (resources != null) {
                view?.showAbroadMessage(resources.getString(R.string.payment_living_abroad_text))
            }
        }, false, true)
    }

    override fun onStart(firstStart: Boolean) {

    }

    override fun onStop() {}

    fun submitBilling() {
        // A missing selection becomes 0, which the checks below treat as "not chosen".
        val city_id = city?.id?.toInt() ?: 0
        val district_id = district?.id?.toInt() ?: 0
        // Analytics fire before validation, so a tap is tracked even when the form is then
        // rejected.
        if (!isAbroad) {
            EventTracker.trackBillingSaved("Local")
            Insider.Instance.tagEvent("billing_saved_clicked").addParameterWithString("country", "Local").build()
            val props = JSONObject()
            props.put("country", "Local")
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("billing_saved_clicked", props)
        } else {
            EventTracker.trackBillingSaved("Abroad")
            Insider.Instance.tagEvent("billing_saved_clicked").addParameterWithString("country", "Abroad").build()
            val props = JSONObject()
            props.put("country", "Abroad")
            MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).track("billing_saved_clicked", props)
        }

        // Because && binds tighter than ||, this reads (abroad, or both ids set) and both names
        // non-empty; for example, a local user with city 34 and district 0 fails and gets a
        // district error.
        if ((isAbroad || city_id !=0 && district_id !=0) && surname.isNotEmpty() && name.isNotEmpty()){
            // The original Long ids are sent, and they may be null when the user lives abroad.
            val newCityId: Long? = city?.id
            val newDistrictId: Long? = district?.id

            val createOrUpdateInvoiceInformationRequestModel = CreateOrUpdateInvoiceInformationRequestModel(
                name,
                surname,
                isAbroad,
                newCityId,
                newDistrictId,
                null
            )

            // set the locale for request header
            val language = sharedPreferences.getString("languageKey", Locale.getDefault().language) ?: "en"
            val country = sharedPreferences.getString("countryKey", Locale.getDefault().country) ?: "US"

            NetworkModule2.apply {
                acceptLanguage = "$language-$country"
                clientPlatform = "0"
                clientVersion = "3.2.0"
            }
            // On success the success screen opens with a slide animation; a failure is ignored
            // here.
            request(getService().createOrUpdateInvoiceInformation(createOrUpdateInvoiceInformationRequestModel),{
                view?.openInformSuccessActivity(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    transactionAnim = SlideDirection.SLIDE_RIGHT,
                    text = view?.resources?.getString(R.string.invoice_information_inform_success_text))
            },{_,_->}, false, true)
        }else{
            // Each check runs independently, so several field errors can show at once.
            if (name.isEmpty()){
                view?.showNameError(view?.resources?.getString(R.string.payment_invoice_name_error_message) ?: "")
            }
            if (surname.isEmpty()){
                view?.showSurnameError(view?.resources?.getString(R.string.payment_invoice_surname_error_message) ?: "")
            }
            // City and district errors are shown only for local addresses.
            if (!isAbroad){
                if (city_id == 0){
                    view?.showCityError(view?.resources?.getString(R.string.payment_city_error_message) ?: "")
                }
            }

            if (!isAbroad){
                if (district_id == 0){
                    view?.showDistrictError(view?.resources?.getString(R.string.payment_district_error_message) ?: "")
                }
            }
        }
    }

    /**
     * Stores the value and validates it as the user types, showing or hiding the name error.
     */
    fun onNameChanged(name: String) {
        setName(name)
        if (name.isEmpty()){
            view?.showNameError(view?.resources?.getString(R.string.payment_invoice_name_error_message) ?: "")
        }else{
            view?.hideNameError()
        }
    }

    fun onSurnameChanged(surname: String) {
        setSurname(surname)
        if (surname.isEmpty()){
            view?.showSurnameError(view?.resources?.getString(R.string.payment_invoice_surname_error_message) ?: "")
        }else{
            view?.hideSurnameError()
        }
    }

    /**
     * Replaces the city list wholesale and hands the view its names in the same order, so
     * positions line up with selectCity.
     */
    private fun loadCities() {
        fetch(getService().getCities(),{
            cities.clear()
            cities.addAll(it)
            view?.showCities(ArrayList(cities.map { BottomSheetItem(it.name) }))
        })
    }

    /**
     * Shows whatever districts are loaded; the list is empty until the district fetch for the
     * chosen city completes.
     */
    fun showDistrictPicker() {
        view?.hideDistricts()
        view?.showDistrictList(ArrayList(districts.map { BottomSheetItem(it.name) }))
    }

    /**
     * Clears the city error and hides districts, but keeps the chosen city and district.
     */
    fun onLivingAbroadChanged(isChecked: Boolean) {
        setAbroad(isChecked)
        view?.hideCityError()
        view?.hideDistricts()
        notifyStateChanged()
    }

    fun clearSelections() {
        view?.clearDistrictSelection()
        view?.hideCityError()
    }

    /**
     * The position must lie within the loaded cities, or an IndexOutOfBoundsException is thrown.
     */
    fun selectCity(position: Int) {
        setCity(cities[position])
    }

    fun selectDistrict(position: Int) {
        setDistrict(districts[position])
    }

    /**
     * The district must be set after the city: setCity calls loadDistricts, which resets the
     * district to null before the stored district is applied.
     */
    fun bindInvoiceInformation(invoiceInformationResponseModel: InvoiceInformationResponse) {
        view?.setInvoiceInformation(invoiceInformationResponseModel)
        setCity(InvoiceCityAndDistrictModel(invoiceInformationResponseModel.cityId,invoiceInformationResponseModel.cityName?:""))
        setDistrict(InvoiceCityAndDistrictModel(invoiceInformationResponseModel.districtId,invoiceInformationResponseModel.districtName?:""))
    }

    /**
     * Nothing is fetched without a city; the district is cleared first so a district from the
     * previous city is not kept.
     */
    private fun loadDistricts() {
        val cityId = city?.id ?: return
        setDistrict(null)
        fetch(getService().getDistricts(cityId),{
            districts.clear()
            districts.addAll(it)
        })
    }

    /**
     * Null, or a city equal to the current one, is ignored, so picking the same city again neither
     * refetches districts nor clears the district.
     */
    private fun setCity(city: InvoiceCityAndDistrictModel?) {
        if (city != null && this.city != city) {
            this.city = city
            loadDistricts()
            view?.showSelectedLocation(city.name,null)
        }
    }

    /**
     * The location text is updated only when the city has a name; null here clears the district.
     */
    private fun setDistrict(district: InvoiceCityAndDistrictModel?) {
        this.district = district
        city?.name?.let { view?.showSelectedLocation(it, district?.name) }
        notifyStateChanged()
    }

    protected fun setAbroad(abroad: Boolean) {
        isAbroad = abroad
    }

    private fun setName(name: String) {
        this.name = name
        notifyStateChanged()
    }

    private fun setSurname(surname: String) {
        this.surname = surname
        notifyStateChanged()
    }

    private fun notifyStateChanged() {}
}
