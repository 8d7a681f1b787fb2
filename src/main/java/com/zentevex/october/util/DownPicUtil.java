/*
 * Saves a picture, given by http(s) address or as base64 (optionally a data: URI), to a JPEG file and to the gallery
 * through MediaStore, off the main thread; the file's path is then handed to the listener on the main thread.
 */
package com.zentevex.october.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.zentevex.october.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownPicUtil {

    public interface DownFinishListener {
        void getDownPath(String path);
    }

    /**
     * Returns at once and does the work on a new thread. The listener is called only when a path
     * comes back, and then on the main thread through a Handler. When saving fails, the listener
     * hears nothing.
     */
    public static void downPic(final String source, final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = save(source);
                if (path != null && listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getDownPath(path);
                        }
                    });
                }
            }
        }).start();
    }

    private static String save(String source) {
        if (source == null) {
            return null;
        }
        try {
            Bitmap bitmap;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } else {
                // For a data: URI only the text after the first comma is decoded. Base64.decode
                // throws IllegalArgumentException on bad input, and the catch below turns that
                // into null.
                String data = source.startsWith("data:") ? source.substring(source.indexOf(',') + 1) : source;
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // decodeStream and decodeByteArray return null when the bytes are not a picture.
            if (bitmap == null) {
                return null;
            }
            // getExternalFilesDir returns null when external storage is not available, so the
            // internal files dir is used instead.
            File dir = App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = App.me.getFilesDir();
            }
            dir.mkdirs();
            String name = "IMG_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // The gallery gets its own entry from the bitmap. The path returned is that of the
            // JPEG file written above, not the gallery entry.
            MediaStore.Images.Media.insertImage(App.me.getContentResolver(), bitmap, name, null);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
