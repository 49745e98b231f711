package com.mivabex.core.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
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
 * Vertical container that inflates hw_selectable_input_layout into itself. The layout must contain
 * hwInputEditText and hwSelectionTextInputLayout, because the casts throw if a lookup returns
 * null.
 */
class HWSelectionInputLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Caches only views that were found. Missing ids are searched again on each call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Replaced by the attribute value whenever attrs is given, and null if that attribute is
     * unset. setErrorMessage(null) can then pass null on.
     */
    private var defaultErrorText: String? = ""
    /**
     * Never reassigned here, so setHelpMessage(null) sets an empty helper text.
     */
    private var defaultHelpText = ""
    private var endIconEnabled = false

    init {
        initialize(attrs)

    }

    /**
     * Inflation must precede applyAttributes, which looks up the inflated children.
     */
    private fun initialize(attrs: AttributeSet?) {
        setupView()
        applyAttributes(attrs)
        isInEditMode
    }

    private fun setupView() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hw_selectable_input_layout, this)
    }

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
            // All values are read before recycle, since the TypedArray must not be touched
            // afterwards.
            attr.recycle()

            // Apply extracted attributes
            if (inputType != -1) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).inputType = InputType.TYPE_CLASS_TEXT or inputType
            }
            // -1 means unset. Any other value gets the text class bit ORed in: 0x80 becomes 0x81.
            if (inputType != -1) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).setRawInputType(InputType.TYPE_CLASS_TEXT or inputType)
            }
            // The key listener is replaced only when characters are given. Otherwise the layout's
            // listener stays.
            if (!TextUtils.isEmpty(allowedChars)){
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).keyListener = DigitsKeyListener.getInstance(allowedChars ?: "")
            }
            if (imeOptions != -1) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).imeOptions = imeOptions
            }
            // Replaces all filters with one length filter. A value of 0 blocks all input.
            if (maxLength > -1) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
            if (!TextUtils.isEmpty(titleText)) {
                setText(titleText)
            }

            if (endIconEnabled && loadingEnabled) {
                (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            }

            if (disableInput) {
                (findCachedView(ViewIds.hwInputEditText) as HWEditText).disableEditing()
            }

            (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).setHintTextAppearance(R.style.HWHintTextStyle)
            (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).hint = hintText
        }
    }

    /**
     * Call this method to clear the error message and hide the end icon of the input layout
     * **/
    fun clearError() {
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).error = null
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).isEndIconVisible = false
    }

    /**
     * Makes the edit text clickable; a later call replaces the listener.
     */
    fun setClickListener(onClicked : () -> Unit){
        (findCachedView(ViewIds.hwInputEditText) as HWEditText).isClickable = true
        (findCachedView(ViewIds.hwInputEditText) as HWEditText).setOnClickListener { onClicked.invoke() }
    }
    /**
     * Call this method to show an error around the component, this function will also override the component error text color
     * @param message The text to show as error message,
     *
     * In case of null value the default error text will be used
     * **/
    fun setErrorMessage(message: String?) {
        val themeErrorColor = ContextCompat.getColorStateList(context, R.color.colorRedAlert)
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).setErrorTextColor(themeErrorColor)
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).error = message ?: defaultErrorText
    }
    /**
     * Call this method to set or clear the hint of the main edit text view
     * @param input The text to show as the hint
     **/
    fun setHintText(input: String?) {
        // Null and "" both clear the edit text hint.
        if (!TextUtils.isEmpty(input)) {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).hint = input
        } else {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).hint = null
        }
    }

    /**
     * Call this method to set or clear the component title text view,
     * @param input The text to show as the title
     **/
    fun setInputTitle(input: String?) {
        // Null and "" both clear the title.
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
        // Null and "" both empty the field.
        if (!TextUtils.isEmpty(input)) {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).setText(input)
        } else {
            (findCachedView(ViewIds.hwInputEditText) as HWEditText).setText(null)
        }
    }

    /**
     * Returns null for an unknown id, and the callers' casts then throw.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v as T
    }

    /**
     * Applies one color to every state of the end icon.
     */
    fun setDefaultIconTint(@ColorInt color: Int) {
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).setEndIconTintList(ColorStateList.valueOf(color))
    }

    /**
     * Call this method to show or hide the end icon of the input layout.
     * */
    fun setEndIconVisibility(visibility: Boolean) {
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).isEndIconVisible = visibility
    }

    /**
     * Call this method to set the help text message under the component.
     * @param message The text to show as helper text,
     *
     * In case of null value the default help text will be used
     * **/
    fun setHelpMessage(message: String?) {
        (findCachedView(ViewIds.hwSelectionTextInputLayout) as TextInputLayout).helperText = message ?: defaultHelpText
    }
}
