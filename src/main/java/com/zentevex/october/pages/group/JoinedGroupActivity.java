/*
 * Shows the joined-groups screen with a navigation bar that has a back arrow and a title; go opens
 * it only for a logged-in user and starts login otherwise.
 */
package com.zentevex.october.pages.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.CustomNavView;

/**
 * 我加入的组织
 */

public class JoinedGroupActivity extends ExActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_group);
        CustomNavView navigationBar = (CustomNavView) findViewById(R.id.navigation_bar);
        // Sizing runs before customNavBar, which then sets the icon, the title and the back
        // action.
        App.me.customNavBarSize(navigationBar);
        customNavBar(navigationBar);
    }

    private void customNavBar(CustomNavView v) {
        v.reset();

        v.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        v.getLeftItemImageView().setVisibility(View.VISIBLE);
        v.getTitleView().setText("加入的组织");

        v.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, JoinedGroupActivity.class);

        // The intent is built first but is started only when the user is logged in; otherwise
        // login is launched with the same context.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
            return;
        }
        App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        context.startActivity(intent);
    }



}
