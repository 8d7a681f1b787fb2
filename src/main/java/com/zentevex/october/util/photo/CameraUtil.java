/*
 * Photo helpers of GetPhotoFromAlbum: the album pick intent, photo file names, the crop folder, saving a bitmap as JPEG.
 */
package com.zentevex.october.util.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.zentevex.october.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {

    public static final String CROP_FILE_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/WEZY";

    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /** e.g. "IMG_20240131_154501.jpg" */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /** Saves the bitmap as a JPEG in the app's pictures folder and returns its path (null when it can't be written). */
    public static String savePhotoBitmap(Bitmap bitmap) {
        File dir = App.me.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = App.me.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, getPhotoFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
