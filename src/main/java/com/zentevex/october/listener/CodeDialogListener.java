/*
 * Confirm, cancel and refresh (a new picture code) of a code dialog.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface CodeDialogListener {
    void onConfirm(Dialog dialog);
    void onCancl(Dialog dialog);
    void onRefresh(Dialog dialog);
}
