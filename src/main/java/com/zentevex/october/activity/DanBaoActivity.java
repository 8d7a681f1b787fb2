/*
 * Full-screen viewer for one image. It reads the imageUrl extra, enables zoom on a PhotoView and
 * loads the image with Glide. It then sets a header whose return text and return button both close
 * the screen.
 */
package com.zentevex.october.activity;

import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class DanBaoActivity extends BaseActivity {
    private DialogPublicHeader publicHeader;
    String imageUrl = "";
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // getExtras is dereferenced directly, so the launching intent must carry extras that
        // include imageUrl.
        imageUrl = getIntent().getExtras().getString("imageUrl");
        photoView = (PhotoView) findViewById(R.id.img);
        photoView.enable();
        // Glide is given App.me rather than the activity, so the load follows the application's
        // lifecycle, not this screen's.
        Glide.with(App.me).load(imageUrl).into(photoView);
        setupView();
    }

    private void setupView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("组织担保书");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanBaoActivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanBaoActivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanBaoActivity.this.finish();
            }
        });
    }
}
