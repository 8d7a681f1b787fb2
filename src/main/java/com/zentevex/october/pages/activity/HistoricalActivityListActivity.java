/*
 * Shows the historical activities screen with a back-only navigation bar, and go opens it only for
 * a logged-in user.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.CustomNavView;

/**
 * 历史活动列表界面
 */
public class HistoricalActivityListActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_activity_list);

        CustomNavView navView = findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);
    }

    /**
     * The back icon simply finishes this screen.
     */
    private void customNavBar(CustomNavView nav) {
        nav.reset();
        nav.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        nav.getTitleView().setText("历史活动");
        nav.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, HistoricalActivityListActivity.class);
        // When the user is not logged in, only the login flow is started and this screen is not
        // opened.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
            context.startActivity(intent);
        }
    }

}
