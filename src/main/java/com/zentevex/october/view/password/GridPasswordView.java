/*
 * A row of six boxes for a six-character code. Typing goes to one hidden EditText spread over the
 * boxes; each box shows one character. Every change is reported, and the full code once all six
 * boxes are filled.
 */
package com.zentevex.october.view.password;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {
    private static final int LENGTH = 6;
    private final EditText input;
    /**
     * One TextView per position: cells[i] shows character i of the hidden input.
     */
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            // The border is at least 1px wide: at density 0.75 it is still 1, at density 3 it is
            // 3.
            border.setStroke((int) Math.max(1, d), Color.parseColor("#CCCCCC"));
            cell.setBackground(border);
            cell.setMinHeight((int) (44 * d));
            // Zero width with weight 1 gives the six cells equal widths across the row.
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The EditText covers the whole row and takes the taps and keys. Its text is made
        // invisible (transparent color, no cursor, no background), so only the cells show what was
        // typed.
        input = new EditText(context);
        input.setBackground(null);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // The text class accepts letters as well as digits. With suggestions off, the keyboard
        // does not offer the typed code as a word.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The length filter caps the text at LENGTH, so each character of psw has a cell.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Every cell is rewritten on each change, so a deletion clears the cells past
                    // the new length: with "123", cells 3 to 5 become empty.
                    cells[i].setText(i < psw.length() ? String.valueOf(psw.charAt(i)) : "");
                }
                if (listener != null) {
                    listener.onChanged(psw);
                    // onMaxLength follows onChanged each time the text is six characters long
                    // after an edit, so replacing one character of a full code reports it again.
                    if (psw.length() == LENGTH) listener.onMaxLength(psw);
                }
            }
        });
        // Added after the row, the input is drawn on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        // The change goes through the watcher, so the cells clear and the listener gets
        // onChanged("").
        input.setText("");
    }

    /**
     * Focuses the input and opens the soft keyboard for it.
     */
    public void forceInputViewGetFocus() {
        // The input is made focusable before requestFocus. The keyboard request that follows
        // targets that focused input.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the input's window token, which exists only while the view is attached.
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }
}
