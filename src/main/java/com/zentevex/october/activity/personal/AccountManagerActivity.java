/*
 * Shows an account-management screen whose only action opens the delete-account confirmation, with
 * a header whose return controls close the screen. onCreate inflates the layout, wires the views
 * in initView, then records the instance in a static weak reference. That reference lets
 * finishActivity, called without an instance, close the live screen. Being weak, it does not keep
 * the activity alive after it is destroyed.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

public class AccountManagerActivity extends ExActivity implements View.OnClickListener{
    private static WeakReference<AccountManagerActivity> sActivityRef;

    /**
     * Does nothing when no instance has been created yet or when the referenced activity has
     * already been collected.
     */
    public static void finishActivity(){
        if(null != sActivityRef && null != sActivityRef.get()){
            sActivityRef.get().finish();
        }
    }

   @Override
   public void onClick(View view){
       switch (view.getId()){
           case R.id.delete_account:
               Intent intent = new Intent(this, DeleteAccountConfirmActivity.class);
               startActivity(intent);
               break;
       }
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initView();
        // Each new instance overwrites the reference, so finishActivity closes the most recently
        // created screen.
        sActivityRef = new WeakReference<>(this);
    }

    private void initView(){
        LinearLayout delete_account = (LinearLayout)findViewById(R.id.delete_account);
        delete_account.setOnClickListener(this);

        DialogPublicHeader publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("账号管理");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Setting a listener on the same return button again replaces the one set just above; both
        // only call finish.
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
