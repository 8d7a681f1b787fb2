/*
 * A base screen with the shared navigation bar. onCreate sets the template layout, sizes the bar
 * through App.me, then calls setUpCustomNavBar, which subclasses can override.
 */
package com.zentevex.october;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.view.CustomNavView;

public class TemplateActivity extends Activity {
    protected CustomNavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
    }

    /**
     * Resets the bar first so that earlier settings do not carry over, then shows a back icon
     * whose click finishes the activity.
     */
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("TEMPLATE");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                finish();
            }
        });
    }
}
