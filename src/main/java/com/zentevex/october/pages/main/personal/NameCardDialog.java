/*
 * Shows a person's summary card in a dialog built from a PersonInfoCenter.Data. The constructor
 * sizes the window to 95% of screen width and 70% of height, sets the layout, wires the close
 * button and fills the views only when data was given. The avatar comes from the data's URL
 * through SimpleImageLoader; the other fields come straight from the data.
 */
package com.zentevex.october.pages.main.personal;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.PersonInfoCenter;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.StarLevelView;

public class NameCardDialog extends Dialog {

    PersonInfoCenter.Data dataModel;


    /**
     * Callers always get the R.style.Dialog theme, since the themed constructor is private.
     */
    public NameCardDialog(Context context, PersonInfoCenter.Data data) {
        this(context, data, R.style.Dialog);
    }

    private NameCardDialog(Context context, PersonInfoCenter.Data dataModel, int theme) {
        super(context, theme);
        this.dataModel = dataModel;

        // Example: on a 1080 x 1920 screen the window is 1026 x 1344 pixels, truncated to int
        // after multiplying.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = (int) (App.me.getScreen().PIXEL_WIDTH * 0.95);
        layoutParams.height = (int) (App.me.getScreen().PIXEL_HEIGHT * 0.7);

        getWindow().setAttributes(layoutParams);
        // Removing the window background leaves only the layout's own drawing visible around the
        // card.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.dialog_name_card);

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With null data the layout's default contents stay as they are.
        if (this.dataModel != null) {
            bindData();
        }


    }

    private void bindData() {


        NetworkImageView avatar = (NetworkImageView) findViewById(R.id.imv_avatar);
        TextView nick = (TextView) findViewById(R.id.nick);
        ImageView sexIcon = (ImageView) findViewById(R.id.sex);
        StarLevelView starLev = (StarLevelView) findViewById(R.id.star_level);

        TextView motto = (TextView) findViewById(R.id.motto);


        TextView ranking = (TextView) findViewById(R.id.ranking);

        ImageView rankingBackground = (ImageView) findViewById(R.id.ranking_background);

        TextView hours = (TextView) findViewById(R.id.hours);

        TextView points = (TextView) findViewById(R.id.points);

        avatar.setImageUrl(dataModel.avatar, SimpleImageLoader.getImageLoader());
        nick.setText(dataModel.nickname);
        int sexIconId = "男".equals(dataModel.sex) ? R.mipmap.icon_male : R.mipmap.icon_female;
        sexIcon.setImageResource(sexIconId);

        if (!TextUtils.isEmpty(dataModel.star_level)) {
            starLev.setLevel(Integer.parseInt(dataModel.star_level));
        } else {
            starLev.setLevel(5);
        }

        motto.setText(dataModel.description);

        // A ranking of "0", null or empty counts as not ranked: it shows a fixed label on the gray
        // badge, while any other value such as "12" is shown as is on the highlighted badge.
        if (!"0".equals(dataModel.ranking) && !TextUtils.isEmpty(dataModel.ranking)) {
            ranking.setText(dataModel.ranking);
            rankingBackground.setImageResource(R.mipmap.icon_place_top);
        } else {
            ranking.setText("未入榜");
            rankingBackground.setImageResource(R.mipmap.icon_place_top_gray);
        }


        hours.setText(String.valueOf(dataModel.hours_system));
        points.setText(String.valueOf(dataModel.points));


    }
}
