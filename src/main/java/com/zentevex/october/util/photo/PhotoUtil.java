/*
 * Shows a bottom sheet that offers album or camera, checks the runtime permissions each choice
 * needs, and then starts the pick through GetPhotoFromAlbum.ChooseWay with a request code it also
 * stores in picType. showPhotoDialog must run first, because it builds the dialog and all four
 * checkers that onClick and onRequestPermissionsResult dereference. When a permission is missing,
 * a checker dialog is shown in place of the pick. A permission result that is later passed to
 * onRequestPermissionsResult either resumes the same pick or shows that checker dialog again. The
 * camera needs PERMISSIONS (camera plus storage write); the album needs only PERMISSIONSS (storage
 * write).
 */
package com.zentevex.october.util.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;

public class PhotoUtil implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private int type;
    private PermissionChecker permissionChecker;
    private PermissionChecker permissionChecker1;
    private Permission1Checker permission1Checker;
    private Permission1Checker permission2Checker;

    /**
     * Request code of the last pick that was started: 12321 from the album path or 12323 from the
     * camera path. It stays at its default 0 until a pick starts or setPicType is called.
     */
    private int picType;

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    static final String[] PERMISSIONSS = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    private int max;

    public PhotoUtil(Activity activity) {
        this.activity = activity;

    }

    public PhotoUtil(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Creates new checkers and a new dialog on every call, so a repeat call replaces the ones that
     * later clicks use. The sheet cannot be cancelled by the back key or by touching outside it;
     * only the cancel text or choosing an option closes it.
     */
    public void showPhotoDialog() {
        permissionChecker = new PermissionChecker(activity);
        permissionChecker1 = new PermissionChecker(activity);
        permissionChecker.setTitle(activity.getString(R.string.check_info_title));
        permissionChecker1.setTitle(activity.getString(R.string.check_info_title));
        permissionChecker.setMessage(activity.getString(R.string.check_info_camera_message));
        permissionChecker1.setMessage(activity.getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));

        permission1Checker = new Permission1Checker(activity);
        permission2Checker = new Permission1Checker(activity);
        permission1Checker.setTitle(activity.getString(R.string.check_info_all_title));
        permission2Checker.setTitle(activity.getString(R.string.check_info_all_title));
        permission1Checker.setMessage(activity.getString(R.string.check_info_camera_message));
        permission2Checker.setMessage(activity.getString(R.string.check_info_WRITE_EXTERNAL_STORAGE));
        dialog = new Dialog(activity, R.style.myDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_changehead, null);
        TextView tvCancl = view.findViewById(R.id.tvCancl);
        tvCancl.getPaint().setFakeBoldText(true);   //加粗
        view.findViewById(R.id.tvAlbum).setOnClickListener(this);
        view.findViewById(R.id.tvPhotograph).setOnClickListener(this);
        tvCancl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();

            }
        });
        dialog.setContentView(view);

        /*使窗口宽度充满屏幕*/
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width turns the dialog into a full-width sheet along
        // the bottom edge. The width only takes effect once it is written back through
        // setAttributes.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialoganimstyle);
        dialog.setCancelable(false);
        dialog.show();
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAlbum:      //相册
                // Both branches close the sheet first, whether the pick then starts or a
                // permission dialog appears instead.
                dialog.cancel();
                // 相册选择照片
                if (permissionChecker1.isLackPermissions(PERMISSIONSS)) {
                    permission2Checker.showDialog(activity, "tvAlbum", permissionChecker);
                } else {
                    GetPhotoFromAlbum.ChooseWay(activity, 12321);
                    picType = 12321;
                }
                break;

            case R.id.tvPhotograph:
                dialog.cancel();

                //单独用来标记只进行一次，主要是下面个人信息Permission names的弹窗用，只在个人信息调用此步骤
                // 拍照
                App.headcount++;
                // The shared counter has just been raised, so it is at least 1 here. Only while it
                // is at most 1 (for example on the first tap, if it started at 0) does the
                // combined explanation dialog appear; later taps get the plain camera dialog.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    if (App.headcount <= 1) {
                        permission1Checker.showDialog(activity, "personal", permissionChecker);
                    } else {
                        permissionChecker.showDialog();
                    }
                } else {
                    GetPhotoFromAlbum.ChooseWay(activity, 12323); // 拍照
                    picType = 12323;
                }

                break;
            default:
                break;
        }

    }

    /**
     * This is not an Activity override, so it only runs when a caller forwards the activity's
     * permission result. Code 1 resumes the camera pick and code 2 the album pick when every grant
     * succeeded; otherwise it shows the matching checker's dialog again. Any other code is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    GetPhotoFromAlbum.ChooseWay(activity, 12323); // 拍照
                    picType = 12323;
                } else {
                    permissionChecker.showDialog();
                }
                break;
            case 2:
                if (permissionChecker1.hasAllPermissionsGranted(grantResults)) {

                    GetPhotoFromAlbum.ChooseWay(activity, 12321);
                    picType = 12321;
                } else {
                    permissionChecker1.showDialog();
                }
                break;
            default:
                break;

        }
    }
}
