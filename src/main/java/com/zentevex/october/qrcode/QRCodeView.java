/*
 * Base of the scanner view. It holds the camera (opened for the flash and the preview; it is a
 * device) and the spotting state. Frames come in through feed(Bitmap), the stand-in for the
 * camera's picture feed: while spotting, each frame is decoded, and the first code found stops
 * spotting and goes to the Delegate. startSpotAndShowRect also draws the scan frame.
 */
package com.zentevex.october.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate mDelegate;
    private Camera mCamera;
    private boolean spotting, showRect;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The camera, opened on first use; null when it cannot be opened.
     */
    public Camera getMCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        return mCamera;
    }

    public void startCamera() {
        Camera camera = getMCamera();
        if (camera == null) {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
            return;
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        showRect = true;
        invalidate();
    }

    /**
     * Releases the camera.
     */
    public void onDestroy() {
        spotting = false;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Hands one frame to the scanner; returns the text of the code it found, or null.
     */
    public String feed(Bitmap frame) {
        if (!spotting || frame == null) return null;
        String result = processBitmap(frame);
        if (result != null) {
            spotting = false;
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
        }
        return result;
    }

    protected abstract String processBitmap(Bitmap bitmap);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRect) {
            float side = Math.min(getWidth(), getHeight()) * 2 / 3f;
            float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
