/*
 * Shows the raw scan text passed in the "url" extra. A hint and a button that opens the text in
 * WebActivity appear only when it contains "http".
 */
package com.zentevex.october.activity.qrc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.view.DialogPublicHeader;

public class ScanningResultActivity  extends ExActivity {
    private static String TAG = ScanningResultActivity.class.getName();
    private DialogPublicHeader dialogPublicHeader;
    private TextView tishi,tv_url;
    private SuperTextView next_pager;
    /**
     * Starts empty, so the contains check still runs when no extras are passed.
     */
    private String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            url = bundle.getString("url");
        }
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    /**
     * Sets the header title and two back controls that both finish the screen, then fills in the
     * scan text and the follow-up button.
     */
    public void setUpCustomNavBar() {
        dialogPublicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        dialogPublicHeader.reset();
        dialogPublicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        dialogPublicHeader.getTitleView().setText("扫描结果");
        dialogPublicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanningResultActivity.this.finish();
            }
        });
        dialogPublicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanningResultActivity.this.finish();
            }
        });
        tishi=(TextView)findViewById(R.id.tishi);
        tv_url=(TextView)findViewById(R.id.tv_url);
        next_pager=(SuperTextView)findViewById(R.id.next_pager);

        tv_url.setText("扫描结果："+url);
        next_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the text unchanged in WebActivity and closes this screen.
                WebActivity.go(ScanningResultActivity.this,"",url);
                ScanningResultActivity.this.finish();
            }
        });
        // "http" may appear anywhere in the text, so both http and https links show the hint and
        // the button.
        if(url.contains("http")){
            tishi.setVisibility(View.VISIBLE);
            next_pager.setVisibility(View.VISIBLE);
        }else{
            tishi.setVisibility(View.GONE);
            next_pager.setVisibility(View.GONE);
        }
    }

}
