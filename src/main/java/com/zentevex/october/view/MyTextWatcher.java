/*
 * Watches an EditText, cuts its text back to the given maximum length and passes each change on
 * to a WatchListener.
 */
package com.zentevex.october.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MyTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxLength;
    private WatchListener listener;

    public MyTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    public void setListener(WatchListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) listener.onChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting the excess calls this watcher again with the shortened text.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            return;
        }
        if (listener != null) listener.afterChanged(s);
    }

    public interface WatchListener {
        void onChanged();

        void afterChanged(Editable s);
    }
}
