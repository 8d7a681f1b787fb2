/*
 * Displays the activity_shape_test layout and does nothing else.
 */
package com.zentevex.october;

import android.app.Activity;
import android.os.Bundle;

public class ShapeTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_test);
    }
}
