/*
 * Click handler that finishes the LaunchActivity given to its constructor when its view is
 * clicked.
 */
package com.zentevex.october;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final LaunchActivity activity;

    FinishClickListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
