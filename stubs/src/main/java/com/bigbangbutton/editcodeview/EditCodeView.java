// Stand-in for editcodeview's EditCodeView (com.bigbangbutton.editcodeview), which no registry
// serves: a one-line text field that holds a code, reports every change of it to its
// EditCodeWatcher (typed or set from code), and opens or closes the soft keyboard on request.
package com.bigbangbutton.editcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditCodeView extends EditText {
    private EditCodeWatcher editCodeWatcher;

    public EditCodeView(Context context) {
        this(context, null);
    }

    public EditCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Given again, so that a password input type from the layout keeps its masking on the one line.
        setInputType(getInputType());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editCodeWatcher != null) {
                    editCodeWatcher.onCodeChanged(s.toString());
                }
            }
        });
    }

    public String getCode() {
        return getText().toString();
    }

    public void setCode(String code) {
        setText(code == null ? "" : code);
        setSelection(length());
    }

    public void clearCode() {
        setCode("");
    }

    public void setEditCodeWatcher(EditCodeWatcher watcher) {
        editCodeWatcher = watcher;
    }

    public void showKeyboard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
