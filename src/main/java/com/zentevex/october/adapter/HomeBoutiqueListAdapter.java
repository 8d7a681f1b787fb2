/*
 * Shows BoutiqueList.Data items as home_boutique_item cells with a rounded Glide thumbnail, a name
 * and an intro, and makes each whole cell clickable. A click builds a CustomBean from the item's
 * url and url_param id and passes it to UiCommon.INSTANCE.doTurnActivity. Items whose url_islogin
 * is "1" first check the login state in App.me.loginCenter2. A signed-out user is sent to
 * LoginActivity instead.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.boutique.BoutiqueList;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.UiCommon;

public class HomeBoutiqueListAdapter extends ListAdapter<BoutiqueList.Data> {

    public HomeBoutiqueListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final so the click listener created below can capture it.
        final BoutiqueList.Data model = mList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_boutique_item, parent, false);
        }

        ImageView thumb = (ImageView) convertView.findViewById(R.id.cell_image_view);

        // White shows while loading and default_error on failure, and GlideRoundTransform receives
        // 3 as its argument.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.white)
                .error(R.drawable.default_error)
                .transform(new GlideRoundTransform(3));
        // The load is tied to App.me rather than the activity, so Glide follows the application
        // lifecycle for this request.
        Glide.with(App.me).load(model.thumb).apply(options).into(thumb);

        TextView activityNameLabel = (TextView) convertView.findViewById(R.id.activity_name);
        TextView groupNameLabel = (TextView) convertView.findViewById(R.id.group_name);

        activityNameLabel.setText(model.name);
        groupNameLabel.setText(model.intro);

        // A new listener is attached on every bind and replaces the one a recycled row had for its
        // previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // Only the exact string "1" triggers the login check; any other value goes
                    // straight to navigation.
                    if (model.url_islogin.equals("1")) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            CustomBean customBean = new CustomBean();
                            customBean.url = model.url;
                            // If reading url_param.id throws, for example when url_param is null,
                            // the stack trace is printed. Navigation still goes ahead with
                            // url_paramid unset.
                            try {
                                customBean.url_paramid = model.url_param.id;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                        }
                    } else {
                        CustomBean customBean = new CustomBean();
                        customBean.url = model.url;
                        try {
                            customBean.url_paramid = model.url_param.id;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, customBean);
                    }
                }
            }
        });
        return convertView;
    }
}
