/*
 * Lists the devices the current volunteer has logged in on, lets the user remove one, and turns
 * device checking on or off. initData fetches the device info and sets the switch from
 * isDeviceCheck. It also sets cannotCloseDeviceCheck from hasPayAccount, replaces deviceList and
 * rebuilds the adapter. A confirmed delete posts the device id and, on success, calls initData
 * again so the list is refreshed from the server. The switch's state listener sends the open or
 * close request, and the switch is only set to its new state once the server replies with "0000".
 * Every request carries the volunteer id stored under KEY_LOGIN_INFO2, and each reply overwrites
 * deviceManagerBean.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.DeviceInfoBean;
import com.zentevex.october.bean.DeviceManagerBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.TimeUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceManagerActivty extends Activity {
    RecyclerView rvDevices;
    SwitchView switchView;
    /**
     * Replaced as a whole by each successful initData, never edited in place; the adapter and
     * doDelete both index into it.
     */
    private ArrayList<DeviceInfoBean> deviceList = new ArrayList<>();

    DeviceManagerBean deviceManagerBean;
    /**
     * True when the server reports hasPayAccount == 1. It then blocks the close request and makes
     * a click on an opened switch show a toast.
     */
    private boolean cannotCloseDeviceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager_activty);
        initTitle();
        initView();
        initData();
        // initData is asynchronous, so this first call binds the still-empty list. The success
        // callback then calls initRv again with the fetched devices.
        initRv();
    }

    private void initData() {
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.get_device_info));
        OkGo.<String>post(Url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            deviceManagerBean = gson.fromJson(s, DeviceManagerBean.class);
                            if (deviceManagerBean.getErrCode().equals("0000")) {
                                int isDeviceCheck = deviceManagerBean.getData().getIsDeviceCheck();
                                // Only the value 1 turns the switch on; any other value, including
                                // 0, turns it off.
                                if (isDeviceCheck == 1) {
                                    switchView.toggleSwitch(true);
                                } else {
                                    switchView.toggleSwitch(false);
                                }
                                if (deviceManagerBean.getData().getHasPayAccount() == 1) {
                                    cannotCloseDeviceCheck = true;
                                } else {
                                    cannotCloseDeviceCheck = false;
                                }
                                // The cast needs getDevices() to return an ArrayList at runtime;
                                // any other List type would throw ClassCastException here.
                                deviceList = (ArrayList<DeviceInfoBean>) deviceManagerBean.getData().getDevices();
                                initRv();
                            } else {
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });

    }

    private void doDelete(int position) {
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // The position is the one captured when the row was bound, so it indexes the deviceList
        // that was current when the confirm dialog opened.
        params.put("deviceId", deviceList.get(position).getDeviceId());
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.delete_device));
        OkGo.<String>post(Url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            deviceManagerBean = gson.fromJson(s, DeviceManagerBean.class);
                            if (deviceManagerBean.getErrCode().equals("0000")) {
                                // Instead of removing the row locally, the whole list is fetched
                                // again, which also refreshes the switch and the payment flag.
                                initData();
                            } else {
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    /**
     * Called only from toggleToOff, and only when cannotCloseDeviceCheck is false. The switch is
     * set off only when the reply code is "0000"; a failure shows the server message and leaves
     * the switch unchanged.
     */
    private void closeDeviceManager(SwitchView view) {
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.close_devicemanager));
        OkGo.<String>post(Url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            deviceManagerBean = gson.fromJson(s, DeviceManagerBean.class);
                            if (deviceManagerBean.getErrCode().equals("0000")) {
                                view.toggleSwitch(false);
                            } else {
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    /**
     * Registers this device while enabling checking. The id comes from DeviceUuidFactory and the
     * name from Build.DEVICE, and both are packed into one JSON string sent as the deviceInfo
     * parameter.
     */
    private void openDeviceManager(SwitchView view) {
        DialogToast.showLoadingDialog(this);
        final HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String uniqueID = new DeviceUuidFactory(this).getDeviceUuid().toString();
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("deviceId", uniqueID);
        deviceInfo.addProperty("deviceName", Build.DEVICE);
        params.put("deviceInfo", deviceInfo.toString());
        String Url = App.VMS_URL.concat(App.me.getResources().getString(R.string.open_devicemanager));
        OkGo.<String>post(Url)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            deviceManagerBean = gson.fromJson(s, DeviceManagerBean.class);
                            if (deviceManagerBean.getErrCode().equals("0000")) {
                                // The switch is set on only after the server accepts; a failure
                                // shows the server message instead.
                                view.toggleSwitch(true);
                            } else {
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    private void initView() {
        rvDevices = findViewById(R.id.rv_devices);
        switchView = findViewById(R.id.switch_view);

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click listener only shows the toast for an opened switch while closing is
                // blocked; the open and close requests are driven by the state listener below.
                if (switchView.isOpened()) {
                    if (cannotCloseDeviceCheck) {
                        DialogToast.showToastShort("开通支付后，设备管理讲默认开启，无法关闭该功能");
                    }
                }
            }
        });
        // 开关状态监听
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                openDeviceManager(view);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // When closing is blocked, no request is sent and toggleSwitch is not called.
                if (cannotCloseDeviceCheck) {
                } else {
                    closeDeviceManager(view);
                }
            }
        });

    }

    private void initRv() {
        // A fresh adapter wraps the current deviceList on every call. Its delete callback asks for
        // confirmation and then passes the row position to doDelete; the negative listener has an
        // empty body.
        final MyDeviceAdapter adapter = new MyDeviceAdapter(deviceList);
        adapter.setOnItemDeleteClickListener(new OnItemDeleteClickListener() {
            @Override
            public void onItemDelete(int position) {
                UiCommon.showDeleteConfirmDialog(DeviceManagerActivty.this, "设备删除", "是否删除该设备，删除后该设备再次登录需要进行身份验证。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete(position);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(adapter);
    }

    /**
     * Binds each DeviceInfoBean to a row with its name, last login time and a delete icon, and
     * reports delete taps through onItemDeleteClickListener.
     */
    class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceViewHolder> {
        private ArrayList<DeviceInfoBean> list;
        OnItemDeleteClickListener onItemDeleteClickListener;

        MyDeviceAdapter(ArrayList<DeviceInfoBean> list) {
            this.list = list;
        }

        @Override
        public MyDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row is not attached here; the RecyclerView
            // attaches it later.
            View view = LayoutInflater.from(DeviceManagerActivty.this).inflate(R.layout.item_device_info, null, false);
            return new MyDeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyDeviceViewHolder holder, int position) {
            holder.tvDeviceName.setText(list.get(position).getDeviceName());
            // Expects the login time as a numeric string; Long.parseLong throws
            // NumberFormatException on anything else, including null. The number is then formatted
            // as year-month-day hour:minute.
            holder.tvLoginTime.setText(TimeUtil.getTimeFormatString("yyyy-MM-dd HH:mm", Long.parseLong(list.get(position).getLastestLoginTime())));

            // The lambda captures the position given at bind time. A tap before the listener is
            // set does nothing.
            holder.imgDelete.setOnClickListener(v -> {
                if (onItemDeleteClickListener != null) {
                    onItemDeleteClickListener.onItemDelete(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the activity's deviceList, which is the same list this adapter was built with,
            // because initRv makes a new adapter whenever deviceList is replaced.
            return deviceList.size();
        }

        public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
            this.onItemDeleteClickListener = onItemDeleteClickListener;
        }

    }

    /**
     * Caches the row's delete icon, name and login-time views, so binding does not look them up
     * again.
     */
    class MyDeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgDelete;
        public final TextView tvDeviceName;
        public final TextView tvLoginTime;

        public MyDeviceViewHolder(View itemView) {
            super(itemView);
            imgDelete = itemView.findViewById(R.id.item_delete);
            tvDeviceName = itemView.findViewById(R.id.device_name);
            tvLoginTime = itemView.findViewById(R.id.device_login_time);
        }
    }

    /**
     * Lets the activity receive the tapped row's position and show its confirmation dialog before
     * anything is deleted.
     */
    interface OnItemDeleteClickListener {
        void onItemDelete(int position);
    }

    /**
     * Sets the header title; the return icon and the return text both just close this screen.
     */
    private void initTitle() {
        DialogPublicHeader mHeader = findViewById(R.id.public_header);
        mHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        mHeader.getTitleView().setText("登录设备管理");
        mHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
