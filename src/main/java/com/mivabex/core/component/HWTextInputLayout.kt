/*
 * Builds a labelled text field by inflating a title view, a Material TextInputLayout and an
 * HWEditText into a vertical LinearLayout, then configures them from XML attributes. Every later
 * access to those children goes through findCachedView, which keeps each found child in viewCache
 * so that repeated setter calls skip a fresh findViewById. Construction runs in a fixed order:
 * inflate the children, apply the attributes, then look up the input method service for the
 * keyboard helpers. The message setters share defaultMessage, read from the attributes, as their
 * fallback text, and they differ in which slot (error or helper) and which colour they use.
 */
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
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.mivabex.R

/**
 * Base text input layout
 */
class HWTextInputLayout : LinearLayout {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * All construction funnels into this constructor, so init runs exactly once per instance.
     */
    constructor(
        context: Context?, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflation must come first: applying the attributes looks up hwEditTextView and hwTextInputLayout
        // among the inflated children.
        initView()
        applyAttributes(attrs)

        // Layout previews skip the system service lookup, leaving inputMethodManager null so that
        // the keyboard helpers do nothing there.
        if (isInEditMode) return
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    private fun initView() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hw_text_input_layout, this)
    }

    /**
     * Keys are view ids. Only non-null results are stored, so an id that is not found is searched
     * for again on each call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(it: Int): T {
        val cachedView = viewCache[it]
        return if (cachedView == null) {
            val viewToCache = findViewById<View>(it)
            return if (viewToCache != null) {
                viewCache[it] = viewToCache
                viewToCache as T
            } else null as T
        } else cachedView as T
    }

    fun findViewCached(id: Int): View? = findCachedView(id)

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    private var endIconEnabled: Boolean = false
    private fun applyAttributes(attrs: AttributeSet?) {
        // Without an AttributeSet, as when the view is created from code, the children keep their
        // inflated defaults and no hint style is applied.
        attrs ?: return

        // Indices follow the attribute order of R.styleable.HWTextInputLayout
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWTextInputLayout)
        val text = typedArray.getString(12)
        val hint = typedArray.getString(4)
        val imeOption = typedArray.getInt(6, -1)
        val allowedDigits = typedArray.getString(1)
        val inputType = typedArray.getInteger(7, -1)
        val maxLength = typedArray.getInt(8, -1)
        val isEndPasswordToggle = typedArray.getBoolean(
            9,
            false
        )
        defaultMessage = typedArray.getString(2)
        endIconEnabled = typedArray.getBoolean(11, false)
        val closeIcon = typedArray.getDrawable(0)
        val isInputDisabled = typedArray.getBoolean(10, false)
        typedArray.recycle()

        // The attribute value is combined with TYPE_CLASS_TEXT, so for example a password
        // variation of 0x80 becomes 0x81. The value -1 (attribute absent) and a bare
        // no-suggestions flag leave the inflated input type untouched.
        if (inputType != -1 && inputType != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS ) (findCachedView(R.id.hwEditTextView) as HWEditText).inputType =
            InputType.TYPE_CLASS_TEXT or inputType

        if (inputType != -1 && inputType != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)(findCachedView(R.id.hwEditTextView) as HWEditText).setRawInputType(InputType.TYPE_CLASS_TEXT or inputType)

        // The key listener accepts only characters from the given string, and it replaces any key
        // listener set by the input type above.
        if (!TextUtils.isEmpty(allowedDigits)) (findCachedView(R.id.hwEditTextView) as HWEditText).keyListener = DigitsKeyListener.getInstance(allowedDigits
            ?: "")

        if (imeOption != -1) (findCachedView(R.id.hwEditTextView) as HWEditText).imeOptions = imeOption

        // A value of 0 passes this check and produces a filter that blocks all typing. The new
        // array replaces any filters already on the edit text.
        if (maxLength > -1) (findCachedView(R.id.hwEditTextView) as HWEditText).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )

        if (!TextUtils.isEmpty(text)) setText(text)

        // The password toggle takes precedence over the custom icon, and closeIcon may be null
        // when that attribute is not set.
        if (endIconEnabled) {
            if(isEndPasswordToggle) {
                (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            } else {
                (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).endIconMode = TextInputLayout.END_ICON_CUSTOM
                (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).endIconDrawable = closeIcon
            }
        }

        // Disabling editing runs after the text has been set, so any initial text stays visible.
        if (isInputDisabled) (findCachedView(R.id.hwEditTextView) as HWEditText).disableEditing()

        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setHintTextAppearance(R.style.HWHintTextStyle)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).hint = hint
    }

    private var defaultMessage: String? = ""
    private var defaultHelpMessage: String? = ""

    fun setInputTitle(text: String?) {
        // Null or empty text clears the title and hides it. Non-empty text is set without changing
        // the title's visibility.
        if (!TextUtils.isEmpty(text)) (findCachedView(R.id.hwTitleTextView) as AppCompatTextView).text =
            text
        else {
            (findCachedView(R.id.hwTitleTextView) as AppCompatTextView).text = null
            (findCachedView(R.id.hwTitleTextView) as AppCompatTextView).visibility = View.GONE
        }
    }

    fun setText(text: String?) {
        if (!TextUtils.isEmpty(text)) (findCachedView(R.id.hwEditTextView) as HWEditText).setText(text)
        else (findCachedView(R.id.hwEditTextView) as HWEditText).setText(null)
    }

    /**
     * This sets the hint on the inner edit text, while applyAttributes sets it on the
     * TextInputLayout.
     */
    fun setHintText(text: String?) {
        if (!TextUtils.isEmpty(text)) (findCachedView(R.id.hwEditTextView) as HWEditText).hint = text
        else (findCachedView(R.id.hwEditTextView) as HWEditText).hint = null
    }

    fun setEndIconVisibility(visible: Boolean) {
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).isEndIconVisible = visible
    }

    fun setDefaultIconTint(color: Int) {
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setEndIconTintList(ColorStateList.valueOf(color))
    }

    fun clearMessages() {
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).error = null
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).helperText = null
    }

    /**
     * A null message falls back to defaultMessage. If that is also null, the layout clears its
     * error.
     */
    fun setErrorMessage(message: String?) {
        val errorColor = ContextCompat.getColorStateList(context, R.color.colorRedAlert)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setErrorTextColor(errorColor)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).error = message ?: defaultMessage
    }

    @Suppress("unused")
    fun setErrorInfoMessage(message: String?) {
        val errorColor = ContextCompat.getColorStateList(context, R.color.colorRedAlert)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setHelperTextColor(errorColor)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).helperText = message ?: defaultMessage
    }

    /**
     * It shares the helper-text slot with setErrorInfoMessage and differs only in colour, so each
     * call overwrites the other.
     */
    fun setInfoMessage(message: String?) {
        val messageColor = ContextCompat.getColorStateList(context, R.color.colorSuccessGreen)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setHelperTextColor(messageColor)
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).helperText = message ?: defaultMessage
    }

    /**
     * The helper colour is left as is, so it keeps whichever colour the last info or error-info
     * call set.
     */
    fun setHelpMessage(message: String?) {
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).helperText = message ?: defaultHelpMessage
    }

    fun hideKeyboard() {
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
    }

    @Suppress("unused")
    fun showKeyboard() {
        inputMethodManager?.showSoftInput(this, 0)
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        (findCachedView(R.id.hwEditTextView) as HWEditText).addTextChangedListener(textWatcher)
    }

    /**
     * Assigned only in init, after the attributes are applied.
     */
    private var inputMethodManager: InputMethodManager? = null
    fun clearEndIconTint() {
        (findCachedView(R.id.hwTextInputLayout) as TextInputLayout).setEndIconTintList(null)
    }

    /**
     * The view is made clickable first so that it receives taps; the lambda is then wrapped as the
     * click listener.
     */
    fun setClickListener(onClicked: () -> Unit) {
        (findCachedView(R.id.hwEditTextView) as HWEditText).isClickable = true
        (findCachedView(R.id.hwEditTextView) as HWEditText).setOnClickListener { onClicked.invoke() }
    }
}
