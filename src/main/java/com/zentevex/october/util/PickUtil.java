/*
 * Shows a one-column option picker (the political-status picker's look) over name/value options.
 */
package com.zentevex.october.util;

import android.app.Activity;
import android.graphics.Color;

import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.view.PoliticalPicker;

import java.util.List;

public class PickUtil {

    /** The listener gets the chosen option's name and value. */
    public static void showPickerDown(Activity activity, String title, List<BasicDataBean.DataBean> options,
                                      PoliticalPicker.OnCityItemClickListener listener) {
        PoliticalPicker picker = new PoliticalPicker.Builder(activity)
                .textSize(16)
                .titleTextColor("#000000")
                .backgroundPop(0xA0000000)
                .title(title)
                .team(options)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        picker.show();
        picker.setOnCityItemClickListener(listener);
    }
}
