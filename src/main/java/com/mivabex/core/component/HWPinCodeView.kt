/*
 * Shows a PIN entry made of two stacked code inputs, a normal one and an error-styled one with an
 * error text, and switches between them while carrying the typed code across. showError and
 * showCodeInput each copy the current code into the input being revealed, and the showingError
 * flag records which one is on screen. setHWPinCodeWatcher must be called for digit filtering and
 * for typing in the error input to switch back to normal mode. Focus changes and clicks on the
 * whole view open the normal input's keyboard.
 */
package com.mivabex.core.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ids.ViewIds
import com.bigbangbutton.editcodeview.EditCodeView
import com.bigbangbutton.editcodeview.EditCodeWatcher
import com.mivabex.R

class HWPinCodeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * True from showError until showCodeInput runs; only while true does typing in the error input
     * restore the normal input.
     */
    private var showingError: Boolean = false
    /**
     * Caches inflated children by id so repeated lookups skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()


    init {
        setupListeners()
    }

    /**
     * The layout is inflated first because the lookup below would otherwise return null and the
     * cast would fail.
     */
    private fun setupListeners() {
        inflateLayout()
        val pinCodeInput = findCachedView(ViewIds.hwPinCodeInput)
        this.onFocusChangeListener = PinCodeFocusListener(pinCodeInput as EditCodeView)
        this.setOnClickListener { view ->
            onViewClicked(
                this,
                view
            )
        }
    }

    /**
     * Called by the error input's watcher, so any edit made while the error is shown moves the
     * view back to normal input mode.
     */
    private fun onErrorCodeChanged(view: HWPinCodeView, code: String?) {
        if (view.showingError) {
            (view.findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).clearCode()
            (view.findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setCode(code)
            view.showCodeInput()
        }
    }

    /**
     * The code is copied from the error input so text typed during the error state is kept.
     */
    fun showCodeInput() {
        (findCachedView(ViewIds.hwPinCodeErrorText) as HWTextView).setVisibility(View.GONE)
        (findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView).setVisibility(View.GONE)
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setVisibility(View.VISIBLE)
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).clearCode()
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setCode((findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView ).code)
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).showKeyboard()
        showingError = false
    }

    /**
     * Copies the current code into the error input before hiding the normal one, so the user sees
     * what they entered.
     */
    fun showError(errorText: String) {
        (findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView).clearCode()
        (findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView).setCode((findCachedView(ViewIds.hwPinCodeInput) as EditCodeView ).code)
        (findCachedView(ViewIds.hwPinCodeErrorText) as HWTextView).text = errorText
        (findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView).setVisibility(View.VISIBLE)
        (findCachedView(ViewIds.hwPinCodeErrorText) as HWTextView).setVisibility(View.VISIBLE)
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setVisibility(View.GONE)
        showingError = true
    }

    fun setHWPinCodeWatcher(afterCodeChanged: (String) -> Unit) {
        (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setEditCodeWatcher(object : EditCodeWatcher {

            // Guards against re-entry: if the setCode below reports back through this watcher, the
            // nested call returns at once, so afterCodeChanged runs once per change.
            private var updating = false

            override fun onCodeChanged(code: String?) {
                if (updating) return
                updating = true

                // Keeps only digits, for example "12a3" becomes "123"; a null code becomes an
                // empty string.
                val filtered = code?.replace(Regex("[^0-9]"), "") ?: ""

                if (filtered != code) {
                    (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).clearCode()
                    (findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).setCode(filtered)
                }

                afterCodeChanged.invoke(filtered)
                updating = false
            }
        })

        (findCachedView(ViewIds.hwPinCodeErrorInput) as EditCodeView).setEditCodeWatcher { code ->
            onErrorCodeChanged(
                this,
                code
            )
        }
    }

    private fun inflateLayout(){
        LayoutInflater.from(context).inflate(R.layout.hw_pin_code_view, this)
    }
    private fun onViewClicked(view: HWPinCodeView, v: View?) {
        (view.findCachedView(ViewIds.hwPinCodeInput) as EditCodeView).showKeyboard()
    }

    /**
     * Only successful lookups are cached; an id not found returns null and is searched again on
     * the next call.
     */
    private fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    internal class PinCodeFocusListener(editCodeView: EditCodeView) :
        EditCodeFocusListener(editCodeView)

    /**
     * Ties the keyboard to the focus of the view this listens to: gaining focus shows it and
     * losing focus hides it.
     */
    abstract class EditCodeFocusListener(private val editCodeView: EditCodeView) :
        View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus)
                editCodeView.showKeyboard()
            else
                editCodeView.hideKeyboard()
        }

    }
}
