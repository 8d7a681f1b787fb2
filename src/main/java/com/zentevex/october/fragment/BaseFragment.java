/*
 * Base for the app's fragments. It stores the host activity as mContext in onCreate and takes the
 * content view from the subclass's initView(). It runs initData() once the activity is created and
 * reports page start and end to Umeng analytics on resume and pause. Like ExActivity, it stays
 * registered with the BusProvider bus from onCreate to onDestroy.
 */
package com.zentevex.october.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.util.BurialPoint;

public abstract class BaseFragment extends Fragment {


    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, so subclasses can use mContext inside initView().
        mContext=getActivity();
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflater and container are not used, so initView() must build and return the
        // complete view itself.
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    public abstract View initView();

    @Override
    public void onResume() {
        super.onResume();
        // The page is named by the concrete subclass's simple class name. Nothing is reported
        // unless App.me exists and hasPrivacyAgreed() is true. onPause applies the same check, so
        // start and end calls stay paired.
        if(App.me!=null && App.me.hasPrivacyAgreed() ) {
           MobclickAgent.onPageStart(BurialPoint.trackPage(this.getClass().getSimpleName()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(App.me!=null && App.me.hasPrivacyAgreed() ) {
            MobclickAgent.onPageEnd(BurialPoint.trackPage(this.getClass().getSimpleName()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception ex) {
        }
    }
}
