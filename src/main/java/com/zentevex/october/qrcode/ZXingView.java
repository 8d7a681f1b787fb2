/* The scanner view that reads QR codes and bar codes from its frames with ZXing. */
package com.zentevex.october.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.Result;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processBitmap(Bitmap bitmap) {
        Result result = BGAQRCodeUtil.decode(bitmap);
        return result == null ? null : result.getText();
    }
}
