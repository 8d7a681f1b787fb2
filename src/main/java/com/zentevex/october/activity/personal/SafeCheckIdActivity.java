/*
 * Shows the safe-check-id layout and enables the action bar's up arrow; no other logic.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.os.Bundle;

import com.zentevex.october.R;

public class SafeCheckIdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_id);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
