package com.quavania.shmoop.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the error shown on an input field as soon as the user edits it.
 */
public class InputTextWatcher implements TextWatcher {
    private final EditText editText;

    public InputTextWatcher(Context context, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editText.setError(null);
    }
}
