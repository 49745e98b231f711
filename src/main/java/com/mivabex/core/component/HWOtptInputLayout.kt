package com.mivabex.core.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ids.StyleableIds
import app.ids.ViewIds
import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R

/**
 * Vertical container that inflates hw_otp_input_layout into itself and reaches its children
 * through findCachedView. The layout must contain hwInputEditText and hwOtpTextInputLayout: the
 * casts below throw if either is missing.
 */
class HWOtptInputLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds only views that were found. A missing id is not stored, so it is searched again on
     * every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Starts empty but is replaced by the attribute value whenever attrs is given. That value is
     * null if the attribute is unset, so the `?: defaultErrorText` fallbacks can still pass null
     * on.
     */
    private var defaultErrorText: String? = ""
    /**
     * Nothing in this class reassigns it, so setHelpMessage(null) always sets an empty helper
     * text.
     */
    private var defaultHelpText = ""
    private var endIconEnabled = false

    init {
        initialize(attrs)
    }

    /**
     * setupView must run first. applyAttributes looks up children that exist only after inflation.
     */
    private fun initialize(attrs: AttributeSet?) {
        setupView()
        applyAttributes(attrs)
        isInEditMode
    }

    private fun setupView() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hw_otp_input_layout, this)
    }

    /**
     * Does nothing when attrs is null, so a view built in code keeps the layout's own input type,
     * filters, key listener and hint.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val attr = context.obtainStyledAttributes(it, StyleableIds.HWTextInputLayout)
            val titleText = attr.getString(12)
            val hintText = attr.getString(4)
            val allowedChars = attr.getString(1)
            val imeOptions = attr.getInt(6, -1)
            val inputType = attr.getInteger(7, -1)
            val maxLength = attr.getInt(8, -1)
            val loadingEnabled = attr.getBoolean(9, false)
            defaultErrorText = attr.getString(2)
            endIconEnabled = attr.getBoolean(11, false)
            attr.getDrawable(0)
            val disableInput = attr.getBoolean(10, false)
            // Every value is read before recycle, because the TypedArray must not be used after
            // it.
            attr.recycle()

            // Apply extracted attributes
            if (inputType != -1 && inputType != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).inputType = InputType.TYPE_CLASS_TEXT or inputType
            }
            // -1 means the attribute was not set. A value equal to TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // is skipped as well. The text class bit is ORed in, so 0x80 (password variation)
            // becomes 0x81.
            if (inputType != -1 && inputType != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).setRawInputType(InputType.TYPE_CLASS_TEXT or inputType)
            }
            if (allowedChars != null) (findCachedView(ViewIds.hwInputEditText) as HWEditText).keyListener = DigitsKeyListener.getInstance(allowedChars)
            // -1 means unset; the layout's imeOptions are then kept.
            if (imeOptions != -1){
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).imeOptions = imeOptions
            }
            // This replaces all existing filters with a single length filter. Because the test is
            // > -1, a value of 0 is applied and no text can be entered.
            if (maxLength > -1) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
            if (!TextUtils.isEmpty(titleText)){
                setText(titleText)
            }

            if (endIconEnabled && loadingEnabled) {
                (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }

            if (disableInput) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).disableEditing()
            }

            (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).setHintTextAppearance(R.style.HWHintTextStyle)
            (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).hint = hintText
        }
    }

    /**
     * Call this method to clear the error and helper message of the input layout
     * **/
    fun clearMessages() {
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).error = null
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).helperText = null
    }

    /**
     * Marks the edit text clickable so the click reaches the listener. Each call replaces the
     * previous listener.
     */
    fun setClickListener(onClicked : () -> Unit){
        (findCachedView(ViewIds.hwInputEditText) as HWEditText).isClickable = true
        (findCachedView(ViewIds.hwInputEditText) as HWEditText).setOnClickListener { onClicked.invoke() }
    }
    /**
     * Call this method to show an error styled helper text around the component, this function will also override the component helper text color
     * @param message The text to show as helper text,
     *
     * In case of null value the default error text will be used
     * **/
    fun setErrorInfoMessage(message: String?) {
        // The red is applied to the helper text, not the error text, and it stays. A later
        // setHelpMessage keeps it; only setInfoMessage recolors the helper text.
        val themeErrorColor = ContextCompat.getColorStateList(context, R.color.colorRedAlert)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).setHelperTextColor(themeErrorColor)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).helperText = message ?: defaultErrorText
    }
    /**
     * Call this method to show an error around the component, this function will also override the component error text color
     * @param message The text to show as error message,
     *
     * In case of null value the default error text will be used
     * **/
    fun setErrorMessage(message: String?) {
        // Only the error text is colored. The helper text is left as it was.
        val themeErrorColor = ContextCompat.getColorStateList(context, R.color.colorRedAlert)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).setErrorTextColor(themeErrorColor)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).error = message ?: defaultErrorText
    }
    /**
     * Call this method to set or clear the hint of the main edit text view
     * @param input The text to show as the hint
     **/
    fun setHintText(input: String?) {
        // Sets the edit text's own hint, not the layout hint set from attributes. Null and "" both
        // clear it.
        if (!TextUtils.isEmpty(input)) {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).hint = input
        } else {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).hint = null
        }
    }
    /**
     * Call this method to show a info message around the component, this function will also override the component helper text color
     * @param message The text to show as helper text,
     *
     * In case of null value the default error text will be used
     * **/
    fun setInfoMessage(message: String?) {
        // Recolors the helper text green and replaces any red left by setErrorInfoMessage.
        val color = ContextCompat.getColorStateList(context,R.color.colorSuccessGreen)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).setHelperTextColor(color)
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).helperText = message ?: defaultErrorText
    }

    /**
     * Call this method to set or clear the component title text view,
     * @param input The text to show as the title
     **/
    fun setInputTitle(input: String?) {
        // Null and "" both leave the title with no text.
        if (!TextUtils.isEmpty(input)) {
            (findCachedView(ViewIds.hwInputTitle) as AppCompatTextView).text = input
        } else {
            (findCachedView(ViewIds.hwInputTitle) as AppCompatTextView).text = null
        }
    }
    /**
     * Call this method to set or clear text from the main edit text view
     * @param input The text to show in the edit text
     **/
    fun setText(input: String?) {
        // Null and "" both empty the field. Watchers added through addTextWatcher are notified
        // either way.
        if (!TextUtils.isEmpty(input)) {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).setText(input)
        } else {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).setText(null)
        }
    }

    /**
     * Returns null for an id that is not in the inflated layout. Callers cast with `as`, which
     * then throws.
     */
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }
    
   /**
    * Watchers accumulate. This class offers no way to remove one.
    */
   fun addTextWatcher(textWatcher: TextWatcher) {
       (findCachedView(ViewIds.hwInputEditText) as HWEditText).addTextChangedListener(textWatcher)
   }

    /**
     * One color for every state of the end icon, whatever icon mode is active.
     */
    fun setDefaultIconTint(@ColorInt color: Int) {
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).setEndIconTintList(ColorStateList.valueOf(color))
    }

    /**
     * Call this method to show or hide the end icon of the input layout.
     * */
    fun setEndIconVisibility(visibility: Boolean) {
       (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).isEndIconVisible = visibility
    }

    /**
     * Call this method to set the help text message under the component.
     * @param message The text to show as helper text,
     *
     * In case of null value the default help text will be used
     * **/
    fun setHelpMessage(message: String?) {
        (findCachedView(ViewIds.hwOtpTextInputLayout) as TextInputLayout).helperText = message ?: defaultHelpText
    }
}
