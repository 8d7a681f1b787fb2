/*
 * Confirm and cancel of a dialog.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface DialogListener {
    void onConfirm(Dialog dialog);
    void onCancl(Dialog dialog);
}
