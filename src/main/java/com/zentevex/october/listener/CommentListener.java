/*
 * Confirm (with the text typed) and cancel of a comment dialog.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface CommentListener {
    void onConfirm(Dialog dialog, String content);
    void onCancl(Dialog dialog);
}
