/*
 * Trims an EditText's content to a fixed length after each edit, dropping whatever lies past the
 * limit and moving the cursor to the end.
 */
package com.bratato.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的字数，超出部分截掉
 */
public class TextLimitWatcher implements TextWatcher {

    private final int maxLength;
    private final EditText editText;

    public TextLimitWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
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
        if (s.length() > maxLength) {
            // Deleting from the Editable fires afterTextChanged again, but the length then equals
            // maxLength, so the second pass does nothing.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
        }
    }
}
