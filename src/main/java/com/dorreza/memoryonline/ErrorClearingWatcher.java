/*
 * Clears the error shown on one EditText as soon as its text changes, so an error set by a
 * dialog's validate disappears while the user types.
 */
package com.dorreza.memoryonline;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class ErrorClearingWatcher implements TextWatcher {
    private EditText field;

    /**
     * The byte argument is ignored; only the field is kept.
     */
    ErrorClearingWatcher(EditText field, byte unused) {
        this(field);
    }

    private ErrorClearingWatcher(EditText field) {
        this.field = field;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        this.field.setError(null);
    }
}
