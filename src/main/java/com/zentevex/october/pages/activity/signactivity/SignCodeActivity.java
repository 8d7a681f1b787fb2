/*
 * Collects a four-character activity code through four single-character input boxes and then opens
 * the sign-in screen with that code. One shared TextWatcher moves focus forward as each box is
 * filled, and one key listener handles delete by clearing the box or stepping back to the box on
 * its left. The code is submitted automatically when the last box gets a character, or through the
 * last box's editor action once all boxes are filled. go() is the entry point and sends the user
 * to log in first if needed.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.view.CustomNavView;

public class SignCodeActivity extends ExActivity {

    protected static String TAG = "com.zentevex.october.pages.activity.signactivity.SignCodeActivity";

    protected CustomNavView navView;

    /**
     * The order of these boxes is the order of the characters in the submitted code.
     */
    private EditText[] codes = new EditText[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_code);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        codes[0] = (EditText) findViewById(R.id.code0);
        codes[1] = (EditText) findViewById(R.id.code1);
        codes[2] = (EditText) findViewById(R.id.code2);
        codes[3] = (EditText) findViewById(R.id.code3);
        for (EditText e : codes) {
            e.addTextChangedListener(tw);
            e.setOnKeyListener(deleteKeyListener);
        }
        codes[3].setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The editor action is refused with a toast if any box is still empty. Returning
                // false leaves the keyboard action unhandled.
                for(EditText item:codes){
                    if(TextUtils.isEmpty(item.getText())){
                        Toast.makeText(SignCodeActivity.this, "请输入完整编码", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                onCodeFinish();
                return true;
            }
        });
    }

    public void setUpCustomNavBar() {

        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        navView.getTitleView().setText("活动编码");

        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d(TAG, "before change, s:" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d(TAG, "on change,s:" + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "after change, s" + s);

            // Only a box holding exactly one character triggers focus handling, so clearing a box
            // (length 0) never moves focus.
            if (s.toString().length() == 1) {
                for (int i = 0; i < codes.length; i++) {
                    // The box that changed is taken to be the focused one. Filling code1 moves
                    // focus to code2, while filling code3 (the last box) submits instead once every
                    // box is filled.
                    if (codes[i].isFocused()) {
                        if (i == codes.length - 1) {
                            for (EditText item : codes) {
                                if (TextUtils.isEmpty(item.getText())) {
                                    Toast.makeText(SignCodeActivity.this, "请输入完整编码", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            SignCodeActivity.this.onCodeFinish();
                        } else {
                            codes[i].clearFocus();
                            int focus_index = i + 1;
                            if (focus_index < codes.length) {
                                codes[focus_index].requestFocus();
                            }
                        }

                        return;
                    }
                }
            }
        }
    };

    View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Delete is always consumed here, so the box's own delete handling never runs.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                EditText t = (EditText)v;
                // A filled box is cleared in place. Only an already empty box moves focus to the
                // view given by its next-focus-left id, and only when that id is set (greater than
                // 0) and the view is found.
                if (!TextUtils.isEmpty(t.getText())) {
                    t.setText("");
                } else {
                    int leftid = t.getNextFocusLeftId();
                    if (leftid > 0) {
                        t.clearFocus();
                        EditText left = findViewById(leftid);
                        if (left != null)
                            left.requestFocus();
                    }
                }
                return true;
            } else
                return false;
        }
    };

    private void onCodeFinish() {
        // The characters are concatenated in box order; for example, boxes holding 1, 2, 3 and 4
        // give "1234". This activity finishes before SignActivity is started with the code and an
        // empty second argument.
        StringBuilder sb = new StringBuilder(4);
        sb.append("");
        for (EditText e : codes) {
            sb.append(e.getText() == null ? "" : e.getText());
        }
        String code = sb.toString();
        Log.w(TAG, "code: " + code);
        finish();
        SignActivity.go(this, code, "");
    }

    public static void go(Context con) {
        Intent intent = new Intent(con, SignCodeActivity.class);
        // When the user is not logged in, only the login flow starts and this screen is not
        // opened. The user has to call go() again afterwards.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(con);
        } else {
            con.startActivity(intent);
        }
    }

}
