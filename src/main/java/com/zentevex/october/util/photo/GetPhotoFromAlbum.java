/*
 * Gets an image from the album or the camera, then turns the activity result into a file path,
 * optionally cropping it with UCrop first. ChooseWay launches the pick activity (code 12321) or
 * the capture activity (code 12323) for result, and the caller passes the result intent back to
 * GetPhoto with the same code. GetPhoto either hands the path to PhotoCallBack.Success or starts a
 * crop whose destination is kept in mCacheFile, and a later GetPhoto call with code 12322 reports
 * that destination. State between these calls lives in static fields, so ChooseWay must run first
 * and only one flow can be in progress at a time.
 */
package com.zentevex.october.util.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;
import com.zentevex.october.listviewdemo.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  照片获取，直接调用ChooseWay，回调回来调用GetPhoto
 *  具体的裁剪工具使用UCROP
 */
public class GetPhotoFromAlbum {
	/**
	 * Temporary file the camera is asked to write into.
	 */
	private static File filecam;
	/**
	 * Output file prepared by getCropImageIntent.
	 */
	private static File cropfile;
	/**
	 * Absolute path of the last file made by createImageFile.
	 */
	private static String mCurrentPhotoPath;
	/**
	 * The image that a camera result or a crop refers to; set before the camera is launched and
	 * before a crop starts.
	 */
	private static File mCurrentPhotoFile;
	/**
	 * Context given to ChooseWay or GetPhoto; createImageFile uses it, and the crop starters cast it to
	 * Activity.
	 */
	private static Context mContext;
	/**
	 * Crop destination chosen by the latest startPhotoZoom or startPhotoZoomForHead.
	 */
	private static File mCacheFile;
	private static String FileName;
	/**
	 * Codes other than 12321 and 12323 do nothing. context must be an Activity, because it is cast
	 * to start an activity for result.
	 */
	public static void ChooseWay(final Context context, int Code) {
		mContext = context;
		// 照片选择
		if (12321 == Code) {
			try {
				Intent photoPickIntent = CameraUtil.getPhotoPickIntent();
				((Activity)context).startActivityForResult(photoPickIntent, 12321);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		// 用摄像头获取
		if (12323 == Code) {
			// Capture is only attempted while external storage is mounted; otherwise nothing
			// happens.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					filecam = createImageFile();
				} catch (IOException e) {
					filecam = null;
					e.printStackTrace();
				}
				// A null file leaves nowhere to save the capture, so a toast is shown instead.
				if (filecam != null) {
					mCurrentPhotoFile = filecam;
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// From Android N on, passing a file URI to another app throws, so the file is
					// shared as a FileProvider content URI with read permission granted. Older
					// versions get the plain file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri uri = FileProvider.getUriForFile(context, "com.example.appdev.wevolunteer.fileprovider", filecam);
						captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					} else {
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mCurrentPhotoFile));
					}
					((Activity)context).startActivityForResult(captureIntent, 12323);
				} else {
					Toast.makeText(context, "没有存储设备", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	private static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	/**
	 * type 0 selects the square crop and type 1 the head crop; any other type starts no crop.
	 */
	public static void GetPhoto(final Activity context, final int Code,
			Intent intent, boolean cropable, final PhotoCallBack photocallback, final int type) {
		mContext = context;
		if (Code == 12321) { // from album
			try {
				Uri uri = null;
				// With no URI, a Bitmap under the data extra is saved through CameraUtil and then
				// handled like a picked file.
				uri = intent.getData();
				/*
				 * 获得相册中uri路径，获取文件真实路径 Path 为文件真实路径， uri 为文件路径
				 */
				if (uri != null) {
					getImagePathFromURI(context, uri, cropable, photocallback, type);
				} else {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						if (bitmap != null) {
							String photoPath = CameraUtil
									.savePhotoBitmap(bitmap);
							if (photocallback != null) {
								if (cropable) {
									File f = new File(photoPath);
									mCurrentPhotoFile = f;
									if (type == 0) {
										startPhotoZoom(Uri.fromFile(f));
									} else if (type == 1) {
										startPhotoZoomForHead(Uri
												.fromFile(f));
									}
								} else {
									photocallback.Success(photoPath);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Uses mCurrentPhotoFile, set by ChooseWay before the camera was launched; the returned
		// intent is not read. A process restarted meanwhile has lost the file, and the result is
		// dropped.
		if (Code == 12323 && photocallback != null && mCurrentPhotoFile != null) { // from camera
			if (cropable) {
                if(type == 0){
                    startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
                }else if(type == 1) {
                    startPhotoZoomForHead(Uri.fromFile(mCurrentPhotoFile));
                }
            } else {
				photocallback.Success(mCurrentPhotoFile.getAbsolutePath());
			}
		}
		if(Code == 12322 && mCacheFile != null){
			// Reports the file set as the destination by the last crop start.
			photocallback.Success(mCacheFile.getAbsolutePath());
		}
	}
	/**
	 * 通过Uri获得图片路径
	 */
	public static void getImagePathFromURI(Context mContext,Uri uri, boolean cropable,
			PhotoCallBack photocallback, int type) {
		// Reads the MediaStore DATA column to turn the URI into a file path. A null value or the
		// text "null" ends with a toast.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver()
				.query(uri, proj, null, null, null);
		String path;
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex(proj[0]));
			} finally {
				cursor.close();
			}
		} else {
			// Without a cursor, the URI path is taken as a file path; a missing file is reported
			// like a missing path.
			File file = new File(uri.getPath());
			path = file.exists() ? file.getAbsolutePath() : null;
		}
		if (path == null || path.equals("null")) {
			Toast toast = Toast.makeText(mContext,
					"找不到图片", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Success gets the path only when no crop follows; with cropable the crop's result
		// reports the cropped file instead.
		if (photocallback != null && !cropable) {
			photocallback.Success(path);
		}
		if (cropable) {
			File f = new File(path);
			mCurrentPhotoFile = f;
			if (type == 0) {
				startPhotoZoom(Uri.fromFile(f));
			} else if (type == 1) {
				startPhotoZoomForHead(Uri.fromFile(f));
			}
		}
	}
	// 设置修剪时的最基本参数
	public static void startPhotoZoom(Uri uri) {
		String strDir = "";
        // Each crop writes to a new name built from the current time in milliseconds, in a fixed
        // subfolder of the public Pictures directory that is created if absent.
        FileName = "pic_temp" + (System.currentTimeMillis()) + ".jpg";
        strDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/WEZY";
        File destDir = new File(strDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        mCacheFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/WEZY", FileName);
		Uri destinationUri = Uri.fromFile(new File(mCacheFile.getPath()));
		UCrop.Options options = new UCrop.Options();
		options.setHideBottomControls(true);
		// A 20:20 ratio makes the crop square, with output capped at 600 by 600 pixels. UCrop
		// starts from mContext under 12322, so the result returns to that activity's crop case.
		UCrop.of(uri, destinationUri)
				.withOptions(options)
				.withAspectRatio(20,20)
				.withMaxResultSize(600, 600)
				.start((Activity) mContext, 12322);
	}
	/**
	 * Same as startPhotoZoom except the shape: a 70:86 ratio with output capped at 110 by 135 dp
	 * converted to pixels.
	 */
	public static void startPhotoZoomForHead(Uri uri) {
		String strDir = "";
        FileName = "pic_temp" + (System.currentTimeMillis()) + ".jpg";
        strDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/WEZY";
        File destDir = new File(strDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        mCacheFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/WEZY", FileName);
		Uri destinationUri = Uri.fromFile(new File(mCacheFile.getPath()));

		UCrop.Options options = new UCrop.Options();
		options.setHideBottomControls(true);

		UCrop.of(uri, destinationUri)
				.withOptions(options)
				.withAspectRatio(70, 86)
				.withMaxResultSize(DensityUtil.dip2px(mContext,110), DensityUtil.dip2px(mContext,135))
				.start((Activity) mContext, 12322);
	}

	/***
	 * 调用裁剪 照片时输入X和Y即为所要的尺寸，如果想要输出其他尺寸，要再进行设置输入尺寸，用这种方法， 手机自动裁剪之后就在输入的比例以内了。
	 * 
	 * @param uri
	 * @param xx
	 *            X方向上的比例
	 * @param yy
	 *            Y方向上的比例
	 * @param xxx
	 *            输出图像的宽
	 * @param yyy
	 *            输出图像的长
	 */
	public static Intent getCropImageIntent(Uri uri, int xx, int yy, int xxx,
			int yyy) {
		// Builds an intent for the system crop action that writes to a fresh file from CameraUtil
		// instead of returning the image data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", xx);
		// Y方向上的比例
		intent.putExtra("aspectY", yy);
		// 裁剪区的宽
		intent.putExtra("outputX", xxx);
		// 裁剪区的高
		intent.putExtra("outputY", yyy);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("scale", true);
		// Any old file with the same name is deleted and a new empty one created. An IOException
		// is only logged, and the intent is returned anyway.
		cropfile = new File(CameraUtil.CROP_FILE_DIR + File.separator
				+ CameraUtil.getPhotoFileName());
		try {
			if (cropfile.exists()) {
				cropfile.delete();
			}
			cropfile.getParentFile().mkdirs();
			cropfile.createNewFile();
		} catch (IOException e) {
			Log.e("io", e.getMessage());
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile));
		intent.putExtra("return-data", false);
		// Replaces the earlier outputFormat extra with the CompressFormat name, which is also
		// JPEG.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		return intent;
	}
	
	
}
