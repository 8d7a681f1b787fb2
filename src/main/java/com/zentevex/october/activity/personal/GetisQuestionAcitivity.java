/*
 * Shows the security-question setup intro under a standard header whose return controls close it,
 * with a next button that moves on to SecurityActivity.
 */
package com.zentevex.october.activity.personal;

import android.os.Bundle;
import android.view.View;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class GetisQuestionAcitivity extends ExActivity {

    private DialogPublicHeader publicHeader;
    private SuperTextView next_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getis_question);
        publicHeader = findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("密保设置");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);

        // Both the return text and the return icon simply finish the activity, with no
        // confirmation.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        next_activity = findViewById(R.id.next_activity);
        next_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing right after handing off removes this screen from the back stack, so
                // pressing back from SecurityActivity goes past it.
                SecurityActivity.go(GetisQuestionAcitivity.this);
                finish();
            }
        });
    }
}
