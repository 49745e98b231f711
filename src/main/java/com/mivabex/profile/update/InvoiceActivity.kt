/*
 * Shows and edits a user's billing details (name, surname, city, district and a living-abroad
 * checkbox) as the view side of a presenter pair. InvoicePresenter drives the screen through the
 * InvoiceView callbacks, and this activity passes taps, text edits and checkbox changes back
 * through presenter?. calls. One layout serves three states: showInvoiceInformation fills a
 * read-only view with an edit button, setInvoiceInformation fills an editable form with the stored
 * values, and hideProgress shows the same form empty. Each of these resets the visible button and
 * the field listeners. City and district choices go through two ItemSelectionDialog fields, and
 * error methods swap a field's background between a red and a gray stroke.
 */
package com.mivabex.profile.update

import analytics.PlaceholderModule
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.Analytics as EventTracker
import app.base.view.BaseActivity
import app.dialog2.BottomSheetItem
import app.dialog2.ItemSelectionDialog
import ids.ViewIds
import app.model.InvoiceInformationResponse
import account.InvoicePresenter
import account.InvoiceView
import com.adjust.sdk.Adjust
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R
import com.mivabex.core.component.HWEditText
import com.mivabex.core.component.HWSelectionInputLayout
import com.mivabex.core.component.HWTextInputLayout
import com.mivabex.core.component.HWTextView
import com.mivabex.profile.ProfileActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.useinsider.insider.Insider
import presenter.PresenterFactory
import app.util.getMivabexApp

/**
 * Every UI method looks views up again with findViewById rather than caching them, so each method
 * works on whatever the inflated activity_invoice layout holds when it runs.
 */
class InvoiceActivity : BaseActivity<InvoicePresenter, InvoiceView>(), InvoiceView {

    companion object {
        /**
         * The intent carries no extras; everything the screen shows comes later from the presenter
         * through the InvoiceView callbacks.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, InvoiceActivity::class.java)
        }
    }

    /**
     * Built by showCities but not shown there; it is opened only by clearDistrictSelection, and
     * stays null until showCities has run, so calls on it before that do nothing.
     */
    private var cityPicker: ItemSelectionDialog? = null
    /**
     * Replaced by a new dialog on every showDistrictList call, so the selection listener always
     * refers to the newest district list.
     */
    private var districtPicker: ItemSelectionDialog? = null

    /**
     * Checkbox listener attached by showAbroadMessage; it reports the new state to the presenter
     * and then toggles the address block, where checked means abroad. For example, b = true leads
     * to onLivingAbroadChanged(true) and the address layout GONE, and b = false makes it VISIBLE
     * again.
     */
    private fun onAddressCheckedChanged2(compoundButton: CompoundButton, b: Boolean) {
        presenter?.onLivingAbroadChanged(b)
        findViewById<LinearLayout>(ViewIds.invoiceAddressLayout).visibility =
            if (!b) View.VISIBLE else View.GONE
    }

    /**
     * The window flags and status bar color are set before setContentView, and every findViewById
     * call must come after it, because the views exist only once the layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Android, statusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set and FLAG_TRANSLUCENT_STATUS is cleared, which is why both flag changes come before
        // the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorText30Trans)
        setContentView(R.layout.activity_invoice)

        setupBase()
        // The toolbar views are changed after setupBase so these settings are applied last: the
        // back arrow is hidden and the title shows the invoice-update text.
        findViewById<AppCompatImageView>(ViewIds.toolbarBackImage).visibility = View.GONE
        findViewById<HWTextView>(ViewIds.toolbarTitle).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.toolbarTitle).text =
            resources.getString(R.string.profile_update_options_invoice_update_text)
        hideCustomerBottomNav()
    }

    /**
     * Makes the abroad checkbox active. LinkMovementMethod lets link spans in the message respond
     * to taps. This method does not set the checked state or the address layout visibility; it
     * only enables the box and attaches onAddressCheckedChanged2.
     */
    override fun showAbroadMessage(message: String) {
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).text = message
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).movementMethod = LinkMovementMethod.getInstance()
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox).isClickable = true
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox)
            .setOnCheckedChangeListener { compoundButton, b -> onAddressCheckedChanged2(compoundButton, b) }
    }

    /**
     * Used by onEditClicked. It sets the abroad text, checked state and address visibility from
     * the response, then makes the box clickable.
     */
    private fun bindAddressCheckbox(
        abroadText: String,
        invoiceInformationResponseModel: InvoiceInformationResponse
    ) {
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).text = abroadText
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).movementMethod = LinkMovementMethod.getInstance()
        // isChecked is assigned before the new listener is attached below. Because of that, the
        // assignment notifies only a listener attached earlier, if any, and only when the state
        // actually changes.
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox).isChecked =
            invoiceInformationResponseModel.isAbroad
        // Mirrors the checked state. isAbroad = true hides the address layout, and false shows it,
        // so the form starts out matching the box.
        findViewById<LinearLayout>(ViewIds.invoiceAddressLayout).visibility =
            if (!invoiceInformationResponseModel.isAbroad) View.VISIBLE else View.GONE
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox).isClickable = true
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox)
            .setOnCheckedChangeListener { compoundButton, b -> onBillingAddressChecked(compoundButton, b) }
    }

    /**
     * Same binding as bindAddressCheckbox, but the box ends up not clickable and its listener is
     * left as it was. The user sees the stored abroad state but cannot toggle it by tapping.
     */
    override fun showLivingAbroadNotice(
        abroadMessage: String,
        invoiceInformationResponseModel: InvoiceInformationResponse
    ) {
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).text = abroadMessage
        findViewById<HWTextView>(ViewIds.invoiceAbroadText).movementMethod = LinkMovementMethod.getInstance()
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox).isChecked =
            invoiceInformationResponseModel.isAbroad
        findViewById<LinearLayout>(ViewIds.invoiceAddressLayout).visibility =
            if (!invoiceInformationResponseModel.isAbroad) View.VISIBLE else View.GONE
        // isClickable = false blocks only user taps; setting isChecked from code, as done above,
        // still works.
        findViewById<MaterialCheckBox>(ViewIds.invoiceAbroadCheckBox).isClickable = false
    }

    /**
     * Listener used after bindAddressCheckbox. It has the same effect as onAddressCheckedChanged2:
     * it forwards the state, then shows the address layout only when unchecked.
     */
    private fun onBillingAddressChecked(compoundButton: CompoundButton, b: Boolean) {
        presenter?.onLivingAbroadChanged(b)
        findViewById<LinearLayout>(ViewIds.invoiceAddressLayout).visibility =
            if (!b) View.VISIBLE else View.GONE
    }

    /**
     * Read-only state. The stored values appear as hints with editing disabled, the edit button is
     * shown, and the save button becomes INVISIBLE. INVISIBLE keeps the button's layout space,
     * unlike GONE, so the content does not shift when save appears in edit mode.
     */
    override fun showInvoiceInformation(invoiceInformationResponseModel: InvoiceInformationResponse) {
        findViewById<ConstraintLayout>(ViewIds.invoiceContentLayout).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.invoiceEditButton).visibility = View.VISIBLE
        // The lambda captures this response, so a later tap on edit binds exactly the data shown
        // here. Setting the click listener replaces any earlier one.
        findViewById<Button>(ViewIds.invoiceEditButton).setOnClickListener {
            onEditClicked(invoiceInformationResponseModel, it)
        }

        // The stored name goes into the hint, not the text, so the field looks filled but holds no
        // editable text; setInvoiceInformation moves the value into the text and puts the
        // placeholder in the hint.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setHintText(invoiceInformationResponseModel.name)
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setInputTitle(resources.getString(R.string.invoice_name_text))
        // Each HWTextInputLayout contains child views that share the ids hwEditTextView,
        // hwTitleTextView and hwTextInputLayout. The lookup therefore goes through the parent
        // label; a search at activity level would return whichever match comes first.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                )
            )
        // Editing is turned off only after all styling is applied, and setInvoiceInformation and
        // hideProgress turn it back on with enableEditing.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).disableEditing()

        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setHintText(invoiceInformationResponseModel.surname)
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setInputTitle(resources.getString(R.string.invoice_surname_text))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).disableEditing()

        // Unlike the two edit states, no click listener is set on the city or district field here,
        // so this method adds no picker behavior.
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setInputTitle(
            resources.getString(R.string.paymentCityText)
        )
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setHintText(invoiceInformationResponseModel.cityName)
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(ContextCompat.getColor(this,
                R.color.colorText
            ))

        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setInputTitle(
            resources.getString(R.string.paymentDistrictText)
        )
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setHintText(invoiceInformationResponseModel.districtName)

        findViewById<Button>(ViewIds.invoiceSaveButton).visibility = View.INVISIBLE
    }

    /**
     * Edit state with the stored values. Name and surname become editable text with placeholder
     * hints, focus and text listeners are attached, city and district taps go to the presenter,
     * and save calls submitBilling through onDistrictEditClicked.
     */
    override fun setInvoiceInformation(invoiceInformationResponseModel: InvoiceInformationResponse) {
        findViewById<ConstraintLayout>(ViewIds.invoiceContentLayout).visibility = View.VISIBLE
        // The edit button is hidden with GONE and the save button shown, which swaps the single
        // action at the bottom of the form.
        findViewById<Button>(ViewIds.invoiceEditButton).visibility = View.GONE
        findViewById<Button>(ViewIds.invoiceSaveButton).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.invoiceSaveButton).setOnClickListener {
            onDistrictEditClicked(it)
        }

        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setInputTitle(resources.getString(R.string.invoice_name_text))
        // The text is set here, before the text watchers are added at the end of this method, so
        // filling in the stored name does not reach the watchers added by this call; watchers left
        // from an earlier call would still fire.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setText(invoiceInformationResponseModel.name)
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setHintText(
            resources.getString(R.string.invoice_name_text_placeholder)
        )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                ))
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).enableEditing()
        // setOnFocusChangeListener keeps one listener, so this replaces the empty-form version
        // that hideProgress may have set.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, b -> onNameFocusWithModel(invoiceInformationResponseModel,view, b) }

        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setText(invoiceInformationResponseModel.surname)
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setInputTitle(resources.getString(R.string.invoice_surname_text))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setHintText(
            resources.getString(R.string.invoice_surname_text_placeholder)
        )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).enableEditing()
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, b -> onSurnameFocusWithModel(invoiceInformationResponseModel,view, b) }

        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setInputTitle(
            resources.getString(R.string.paymentCityText)
        )
        // An empty value from the server falls back to the generic hint
        if (invoiceInformationResponseModel.cityName == "") {
            findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setHintText(resources.getString(R.string.paymentCityHintText))
        } else {
            findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setHintText(invoiceInformationResponseModel.cityName)
        }
        // Only the city title gets the dark text color here; the district title keeps whatever
        // color the component already had.
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(ContextCompat.getColor(this,
                R.color.colorText
            ))
        // A tap on the city field only calls clearSelections on the presenter; this method opens
        // no dialog itself.
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setClickListener {
            presenter?.clearSelections()
        }

        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setInputTitle(
            resources.getString(R.string.paymentDistrictText)
        )
        if (invoiceInformationResponseModel.districtName == "") {
            findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setHintText(
                resources.getString(R.string.paymentDistrictHintText)
            )
        } else {
            findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setHintText(invoiceInformationResponseModel.districtName)
        }
        // A tap on the district field asks the presenter for the district list, which comes back
        // through showDistrictList.
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setClickListener {
            presenter?.showDistrictPicker()
        }

        // addTextChangedListener adds a watcher without removing earlier ones, so each call to
        // this method adds one more. After two calls, for example, every keystroke calls
        // onNameChanged twice.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // The error is hidden before the new text is forwarded. If the presenter
                    // validates right away and calls showNameError, that new error stays visible;
                    // in the reverse order it would be cleared at once.
                    hideNameError()
                    // toString on the nullable Editable gives the current text; a null value would
                    // become the four-character string "null" rather than an empty one.
                    presenter?.onNameChanged(p0.toString())
                }
            })

        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    hideSurnameError()
                    // Same order as for the name: the surname error is cleared first, so a fresh
                    // error reported during onSurnameChanged survives.
                    presenter?.onSurnameChanged(p0.toString())
                }
            })
    }

    /**
     * Runs when the name field in the edit form gains or loses focus. Losing focus does nothing.
     * Gaining focus shows the keyboard and adds another watcher through addTextWatcher, so the
     * number of watchers grows with each time the field gains focus.
     */
    private fun onNameFocusWithModel(
        invoiceInformationResponseModel: InvoiceInformationResponse,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).showKeyboard()
            findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).addTextWatcher(object : TextWatcher {
                // Starts as the stored name from the response, so until the first edit it holds
                // the server value rather than an empty string.
                var name = invoiceInformationResponseModel.name

                // Resolved once, when the watcher object is created, through the parent label so
                // that the right field is found among the children sharing the same id.
                private val mEditText: HWEditText =
                    findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).findViewById(
                        ViewIds.hwEditTextView
                    )

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    // Reads the whole current text from the field rather than from the editable
                    // argument; both hold the same content after the change.
                    name = mEditText.text.toString()
                }
            })
        }

    }

    /**
     * Surname counterpart of onNameFocusWithModel: the keyboard opens on focus gain and another
     * watcher is added, seeded with the stored surname.
     */
    private fun onSurnameFocusWithModel(
        invoiceInformationResponseModel: InvoiceInformationResponse,
        view: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).showKeyboard()
            findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).addTextWatcher(object : TextWatcher {
                // Seeded from the response, so before any edit it equals the server surname.
                var surname = invoiceInformationResponseModel.surname

                private val mEditText: HWEditText =
                    findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).findViewById(
                        ViewIds.hwEditTextView
                    )

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    surname = mEditText.text.toString()
                }
            })
        }

    }

    /**
     * Focus handler for the empty form set up by hideProgress. It behaves like
     * onNameFocusWithModel, except that the watcher's copy starts from an empty string because no
     * stored name exists.
     */
    private fun onEmptyNameFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).showKeyboard()
            findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).addTextWatcher(object : TextWatcher {
                var name = ""

                private val mEditText: HWEditText =
                    findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).findViewById(
                        ViewIds.hwEditTextView
                    )

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    name = mEditText.text.toString()
                }
            })
        }

    }

    /**
     * Surname counterpart of onEmptyNameFocusChanged, with its copy also starting empty.
     */
    private fun onEmptySurnameFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).showKeyboard()
            findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).addTextWatcher(object : TextWatcher {
                var surname = ""

                private val mEditText: HWEditText =
                    findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).findViewById(
                        ViewIds.hwEditTextView
                    )

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    surname = mEditText.text.toString()
                }
            })
        }

    }

    /**
     * Handles the edit button in the read-only state. It sends one billing_edit_clicked event to
     * each of three analytics trackers, then asks the presenter to bind the response, which was
     * captured when showInvoiceInformation ran. Every tap sends the events again.
     */
    private fun onEditClicked(
        invoiceInformationResponseModel: InvoiceInformationResponse,
        view: View
    ) {
        // Insider
        val insiderBuilder =
            Insider.Instance.tagEvent("billing_edit_clicked")
        insiderBuilder.build()

        // Mixpanel
        val mixpanelAPI = MixpanelAPI.getInstance(applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        // The event is sent with no properties, only its name.
        mixpanelAPI.track("billing_edit_clicked")

        EventTracker.trackBillingEditClicked()

        // The presenter is read into a local once. If it is null the bind call is skipped, but the
        // checkbox below is still bound from the same response.
        val presenter = presenter
        // bindInvoiceInformation runs before the checkbox is rebound below.
        presenter?.bindInvoiceInformation(invoiceInformationResponseModel)

        // The abroad text comes from a fixed string resource here, not from a server message like
        // the one passed to showAbroadMessage.
        val abroadMessage =
            resources.getString(R.string.payment_living_abroad_text)
        bindAddressCheckbox(abroadMessage, invoiceInformationResponseModel)
    }

    /**
     * Used by the save button that hideProgress sets up; like onDistrictEditClicked it only calls
     * submitBilling, so both edit states save the same way.
     */
    private fun onCityEditClicked(view: View) {
        presenter?.submitBilling()
    }

    /**
     * Used by the save button that setInvoiceInformation sets up; the presenter then checks the
     * data and reports problems through the show-error callbacks.
     */
    private fun onDistrictEditClicked(view: View) {
        presenter?.submitBilling()
    }

    /**
     * Sets up the empty edit form. The content and save button are shown, name and surname get
     * only placeholder hints with no text, city and district show their generic hints, and the
     * focus handlers are the empty-seed variants. Its text watchers forward changes but do not
     * clear errors first.
     */
    override fun hideProgress() {
        findViewById<ConstraintLayout>(ViewIds.invoiceContentLayout).visibility = View.VISIBLE
        findViewById<Button>(ViewIds.invoiceEditButton).visibility = View.GONE
        findViewById<Button>(ViewIds.invoiceSaveButton).visibility = View.VISIBLE
        // Replaces the save click listener on every call, so only the handler from the most recent
        // state setup runs.
        findViewById<Button>(ViewIds.invoiceSaveButton).setOnClickListener {
            onCityEditClicked(
                it
            )
        }

        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setHintText(
            resources.getString(R.string.invoice_name_text_placeholder)
        )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).setInputTitle(resources.getString(R.string.invoice_name_text))
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                )
            )
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).enableEditing()
        // Replaces any focus listener set earlier, including the stored-value version from
        // setInvoiceInformation.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, b -> onEmptyNameFocusChanged(view, b) }

        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setHintText(
            resources.getString(R.string.invoice_surname_text_placeholder)
        )
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).setInputTitle(resources.getString(R.string.invoice_surname_text))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).setHintTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText30Trans
                ))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorText
                ))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).setBoxStrokeColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorBorderGray
                ))
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).enableEditing()
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView)
            .setOnFocusChangeListener { view, b -> onEmptySurnameFocusChanged(view, b) }

        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setInputTitle(
            resources.getString(R.string.paymentCityText)
        )
        // Always uses the generic hint, unlike setInvoiceInformation, which shows a stored city
        // when one exists.
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setHintText(resources.getString(R.string.paymentCityHintText))
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel)
            .findViewById<AppCompatTextView>(ViewIds.hwTitleTextView).setTextColor(ContextCompat.getColor(this,
                R.color.colorText
            ))
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setClickListener {
            presenter?.clearSelections()
        }

        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setInputTitle(
            resources.getString(R.string.paymentDistrictText)
        )
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setHintText(
            resources.getString(
                R.string.paymentDistrictHintText
            )
        )
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setClickListener {
            presenter?.showDistrictPicker()
        }

        // Like the watchers in setInvoiceInformation, each call adds one more, and they stay after
        // the screen switches state.
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // No hideNameError call here, so a name error stays on screen until the
                    // presenter hides it.
                    presenter?.onNameChanged(p0.toString())
                }
            })

        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<HWEditText>(ViewIds.hwEditTextView).addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // No hideSurnameError call here either; clearing the error is left to the
                    // presenter.
                    presenter?.onSurnameChanged(p0.toString())
                }
            })
    }

    /**
     * Shows the message, then gives the inner TextInputLayout a red-stroke background;
     * hideNameError swaps it back to the gray stroke.
     */
    override fun showNameError(errorMessage: String) {
        findViewById<HWTextView>(ViewIds.invoiceNameError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.invoiceNameError).text = errorMessage
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * clearMessages resets the component's own message state; hiding the separate error text and
     * restoring the gray background undo the two steps done by showNameError.
     */
    override fun hideNameError() {
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel).clearMessages()
        findViewById<HWTextView>(ViewIds.invoiceNameError).visibility = View.GONE
        findViewById<HWTextInputLayout>(ViewIds.invoiceNameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Same three steps as showNameError, applied to the surname field.
     */
    override fun showSurnameError(errorMessage: String) {
        findViewById<HWTextView>(ViewIds.invoiceSurnameError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.invoiceSurnameError).text = errorMessage
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    override fun hideSurnameError() {
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel).clearMessages()
        findViewById<HWTextView>(ViewIds.invoiceSurnameError).visibility = View.GONE
        findViewById<HWTextInputLayout>(ViewIds.invoiceSurnameLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * City errors use the separate invoiceCityError text plus the red background on the selection
     * layout's inner TextInputLayout; hideCityError reverses both.
     */
    override fun showCityError(errorMessage: String) {
        findViewById<HWTextView>(ViewIds.invoiceCityError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.invoiceCityError).text = errorMessage
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Clears the district field's error state: clearError on the layout, the district error text
     * hidden, and the gray stroke restored. It does not close any picker.
     */
    override fun hideDistricts() {
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).clearError()
        findViewById<HWTextView>(ViewIds.invoiceDistrictError).visibility = View.GONE
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Reverse of hideDistricts for the district field: the message is shown and the background
     * turns red.
     */
    override fun showDistrictError(errorMessage: String) {
        findViewById<HWTextView>(ViewIds.invoiceDistrictError).visibility = View.VISIBLE
        findViewById<HWTextView>(ViewIds.invoiceDistrictError).text = errorMessage
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_error_bg_red_stroke_text_view)
    }

    /**
     * Builds a new city dialog and replaces the old one, but does not show it; it opens only when
     * clearDistrictSelection is called.
     */
    override fun showCities(cities: ArrayList<BottomSheetItem>) {
        cityPicker = ItemSelectionDialog(
            this,
            cities,
            false,
            listener = object : ItemSelectionDialog.SelectionCompleteListener {
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                    // The dialog is dismissed before the presenter is told, so a presenter reply
                    // that opens the district picker appears on its own, not over the city list.
                    cityPicker?.dismiss()
                    // Only the last reported position is used; for [3] the city at index 3 is
                    // selected, and for [1, 4] index 4. An empty list makes last() throw
                    // NoSuchElementException.
                    val selection = selectedItemsPositions.last()
                    presenter?.selectCity(selection)
                }
            }
        )
    }

    override fun hideCityError() {
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).clearError()
        findViewById<HWTextView>(ViewIds.invoiceCityError).visibility = View.GONE
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel)
            .findViewById<TextInputLayout>(ViewIds.hwTextInputLayout).background =
            resources.getDrawable(R.drawable.activity_white_bg_gray_stroke_text_view)
    }

    /**
     * Opens the city dialog last built by showCities; if none has been built yet, cityPicker is
     * null and nothing happens.
     */
    override fun clearDistrictSelection() {
        cityPicker?.show()
    }

    /**
     * Unlike showCities, this builds the dialog and shows it in the same call.
     */
    override fun showDistrictList(districts: ArrayList<BottomSheetItem>) {
        districtPicker = null
        districtPicker = ItemSelectionDialog(
            this,
            districts,
            false,
            listener = object : ItemSelectionDialog.SelectionCompleteListener {
                override fun onSelectionComplete(selectedItemsPositions: List<Int>) {
                    districtPicker?.dismiss()
                    // As with cities, the last position wins, and an empty list makes last() throw
                    // NoSuchElementException.
                    val selection = selectedItemsPositions.last()
                    presenter?.selectDistrict(selection)
                }
            }
        )
        districtPicker?.show()
    }

    /**
     * Writes both chosen names into the fields; a null district is passed straight to setText.
     * Only the layouts' own error state is cleared here, while the separate error texts are
     * handled by hideCityError and hideDistricts.
     */
    override fun showSelectedLocation(selectedCity: String, selectedDistrict: String?) {
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).setText(selectedCity)
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).setText(selectedDistrict)
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceCityLabel).clearError()
        findViewById<HWSelectionInputLayout>(ViewIds.invoiceDistrictLabel).clearError()
    }

    /**
     * The factory reads service, userManager, chatManager and sharedPreferences when create() is
     * called, not when the factory is built, so those members must be set by then.
     */
    override fun createPresenter(): PresenterFactory<InvoicePresenter> {
        return object : PresenterFactory<InvoicePresenter> {
            override fun create(): InvoicePresenter {
                return InvoicePresenter(
                    service,
                    applicationContext,
                    userManager,
                    chatManager,
                    sharedPreferences
                )
            }
        }
    }

    /**
     * Does not call super. Instead it starts the intent from ProfileActivity.createIntent with
     * slide animations and then calls finish, so back always leads to the profile screen through
     * that intent.
     */
    override fun onBackPressed() {
        startActivityWithAnim(
            ProfileActivity.createIntent(
                applicationContext
        ),
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        // finish comes after startActivityWithAnim so the profile screen is already launching when
        // this one closes, and the slide-out animation plays over it.
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with Adjust.onResume in onResume so the Adjust SDK can track foreground sessions
        // for this activity.
        Adjust.onPause()
    }

    override fun onResume() {
        super.onResume()
        Adjust.onResume()
    }

    override fun initViews() {
        // Fills this activity's injected members through an activity subcomponent created from the
        // application component, using PlaceholderModule.
        getMivabexApp().applicationComponent.createActivitySubcomponent(PlaceholderModule()).injectInvoiceActivity(this)
    }
}
