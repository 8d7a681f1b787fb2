/*
 * Shows a confirmation screen after a certificate photo was submitted. It reads a name, an ID
 * number, a phone number and an image location from the launching intent's extras, fills labelled
 * text views with them, stamps today's date and loads the image with Glide. onCreate must store
 * the extras before setupView runs, because setupView reads those fields once and never refreshes
 * them.
 */
package com.zentevex.october.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PassportSuccessActivity extends ExActivity {
    private DialogPublicHeader publicHeader;
    private TextView time,name,id_card,phone;
    private ImageView passport_ph;
    /**
     * Filled only from intent extras; when the bundle or a key is missing they stay null, and the
     * string concatenation in setupView then shows the text null after each label.
     */
    private String nameStr,id_cardStr,phoneStr,passportStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_success);
        Bundle bundle=getIntent().getExtras();
        if (bundle != null) {
            nameStr=bundle.getString("name");
            id_cardStr=bundle.getString("idcard");
            phoneStr=bundle.getString("mphone");
            passportStr=bundle.getString("image");

        }
        setupView();
    }

    private void setupView(){
        publicHeader=(DialogPublicHeader) findViewById(R.id.public_header);
        time=(TextView) findViewById(R.id.time);
        name=(TextView) findViewById(R.id.name);
        id_card=(TextView) findViewById(R.id.id_card);
        phone=(TextView) findViewById(R.id.phone);
        passport_ph=(ImageView) findViewById(R.id.passport_ph);
        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // dots, taken from the device clock in the default time zone when the screen is built.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        time.setText(formatter.format(curDate));
        name.setText("姓名："+nameStr);
        id_card.setText("证件号："+id_cardStr);
        phone.setText("手机号："+phoneStr);
        // Glide gets the application object as its context, so the image request follows the
        // application's lifecycle rather than this activity's.
        Glide.with(App.me)
                .load(passportStr)
                .into(passport_ph);
        setUpCustomNavBar();
    }
    /**
     * Both the text and the icon of the header's return control close this screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("上传证件照找回");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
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
    }
}
