/*
 * Inflates the sign-up detail layout, caches its label views once in the constructor, and later
 * fills them from an activity detail bean through updateInfo.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.view.ViewController;

public class SignUpDetailViewController extends ViewController {
    TextView title, address, signType, contact, contactTel;
    TextView startTime, finishTime, activityStartTime, activityFinishTime;
    WebView webView;

    public SignUpDetailViewController(ViewGroup rootView) {
        super(rootView, R.layout.controller_signup_detail_view);
        View view = getView();
        title = view.findViewById(R.id.title_label);
        address = view.findViewById(R.id.address_label);
        signType = view.findViewById(R.id.sign_type_label);
        contact = view.findViewById(R.id.contact_label);
        contactTel = view.findViewById(R.id.contact_tel_label);
        startTime = view.findViewById(R.id.start_time_label);
        finishTime = view.findViewById(R.id.finish_time_label);
        activityStartTime = view.findViewById(R.id.activity_start_time_label);
        activityFinishTime = view.findViewById(R.id.activity_finish_time_label);
        webView = view.findViewById(R.id.content_webview);
    }

    /**
     * Does nothing when the bean has no data; the labels keep their previous text.
     */
    public void updateInfo(CardActivityDetailBean detailBean) {
        CardActivityDetailBean.DataBean dataBean = detailBean.getData();
        if (dataBean == null) return;

        title.setText(dataBean.getTitle());
        address.setText(dataBean.getAddress());
        contact.setText(dataBean.getContact());
        contactTel.setText(dataBean.getContact_tel());

        // The times arrive in seconds and are scaled to milliseconds for DateHelper. For example,
        // 1500000000 becomes 1500000000000. The long literal 1000L makes the multiplication long,
        // so it cannot wrap.
        startTime.setText(DateHelper.formatDateTime(dataBean.getStart_time() * 1000L));
        finishTime.setText(DateHelper.formatDateTime(dataBean.getFinish_time() * 1000L));

        // The activity's own start and finish use the same seconds-to-milliseconds conversion as
        // the sign window above.
        activityStartTime.setText(DateHelper.formatDateTime(dataBean.getActivity_start_time() * 1000L));
        activityFinishTime.setText(DateHelper.formatDateTime(dataBean.getActivity_finish_time() * 1000L));
    }
}
