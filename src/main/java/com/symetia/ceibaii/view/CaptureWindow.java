/*
 * Lets the user pick one of a device's visible channels in a dialog and take a remote snapshot of
 * it into external storage. The constructor stores the device id, mark text and channel bitmask,
 * then builds the dialog; showDialog displays it. Confirming runs captureTaskBymap, which logs
 * into the device, snaps the selected channel to a timestamped file and logs out on an io thread.
 * Back on the main thread it either shows the failure dialog or closes the picker and hands the
 * file path to the save window. The channel field links the list click, the file name and the
 * snapshot call.
 */
package com.symetia.ceibaii.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.adapter.MapCaptureListAdapter;
import com.symetia.ceibaii.biz.IBaseBiz;
import com.symetia.ceibaii.biz.LoginBizImpl;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.fragment.FragmentProgressBarDialog;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.MarkerUtils;
import com.symetia.rmmapdemo.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This is map capture snapShot Dailog
 */
public class CaptureWindow extends PopupWindow {
    private String carLicense, deviceId;
    private MainActivity mMainActivity;
    private AlertDialog mCaptureDialog;
    /**
     * One-based channel number; it stays 1 if the user confirms without tapping a row, and
     * netSnapShot receives channel - 1.
     */
    private int channel = 1;
    private FragmentProgressBarDialog mFragmentProgressBarDialog;
    private LoginBizImpl loginBiz;
    private int mVisibleChannel;
    private AlertDialog mCapFailedDialog;
    private LoginUserEntity mLoginUserEntity;

    public CaptureWindow(Context context, String mark, String deviceId, int mVisibleChannel) {
        mFragmentProgressBarDialog = FragmentProgressBarDialog.getInstance();
        loginBiz = LoginBizImpl.getInstance();
        mMainActivity = (MainActivity) context;
        this.carLicense = mark;
        this.deviceId = deviceId;
        this.mVisibleChannel = mVisibleChannel;
        mLoginUserEntity = CeibaiiApp.newInstance().getLoginUserEntity();
        initView();
    }

    private void initView() {
        RelativeLayout mapCaptureView = (RelativeLayout) mMainActivity.getLayoutInflater().inflate(R.layout.map_layout_capture_window,
                null);
        TextView title = (TextView) mapCaptureView.findViewById(R.id.pop_mark_title);
        title.setText(carLicense);
        ListView captureList = (ListView) mapCaptureView.findViewById(R.id.pop_capture_listview);
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        int count = mMainActivity.checkChannelCount(deviceId);
        for (int i = 0; i < count; i++) {
            ChannelInfo channelInfo = new ChannelInfo();
            // Bit i of mVisibleChannel marks channel i + 1 as visible, e.g. mask 5 (binary 101)
            // with count 4 lists only channels 1 and 3.
            if (((mVisibleChannel >> i) & 1) != 0) {
                channelInfo.setChannel(i + 1);
                list.add(channelInfo);
            }
        }
        final MapCaptureListAdapter adapter = new MapCaptureListAdapter(mMainActivity, list, "map_capture");
        captureList.setAdapter(adapter);
        captureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setIndex(position);
                // Position indexes the filtered list, so the channel is read from the entry rather
                // than computed as position + 1; with mask 5, position 1 is channel 3.
                channel = list.get(position).getChannel();
                adapter.notifyDataSetChanged();
            }
        });

        TextView setOK = (TextView) mapCaptureView.findViewById(R.id.map_mark_confirm);
        TextView setCancel = (TextView) mapCaptureView.findViewById(R.id.map_mark_cancel);
        mCaptureDialog = new AlertDialog.Builder(mMainActivity).setView(mapCaptureView).create();

        setOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout mapCapPopLay = (LinearLayout) mMainActivity.getLayoutInflater().inflate(R.layout.map_capture_pop_alert, null);
                RelativeLayout mapCapExit = (RelativeLayout) mapCapPopLay.findViewById(R.id.setting_exit);
                // The failure dialog is rebuilt on each confirm and before the capture starts, so
                // the subscriber always has one to show.
                mCapFailedDialog = new AlertDialog.Builder(mMainActivity).setView(mapCapPopLay).create();
                mapCapExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCapFailedDialog.cancel();
                    }
                });
                captureTaskBymap();
            }
        });
        setCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureDialog.cancel();
            }
        });
        mCaptureDialog.setCanceledOnTouchOutside(false);
    }

    private void captureTaskBymap() {
        mFragmentProgressBarDialog.show(mMainActivity.getFragmentManager(), "MapCapture");
        OSIDeviceInfo deviceData = mMainActivity.getOSIDeviceInfo(deviceId);
        // The path is fixed before the async chain so the snapshot and the save window use the
        // same file, named with the channel selected at click time.
        String fullPath = createCaptureImgPath(carLicense);
        // The three device calls run in order on an io thread: login, snapshot, then logout, whose
        // own result is dropped so that the snapshot's error code reaches the subscriber.
        Observable.fromCallable(() -> loginBiz.loginDevice(deviceId, deviceData.transmitIp, deviceData.transmitPort, mLoginUserEntity.getUserName(),
                        mLoginUserEntity.getPassword(), deviceData.linkType, null))
                .flatMap(result -> Observable.fromCallable(() -> IBaseBiz.mNetDevice.netSnapShot(channel - 1, fullPath)))
                .flatMap(netResult -> Observable.fromCallable(() -> loginBiz.logout(null))
                        .map(logoutResult -> netResult.getError()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // The progress dialog is dismissed first on both outcomes.
                            mFragmentProgressBarDialog.dismiss();
                            // result is the snapshot's error code, carried past the logout.
                            if (result != 0) {
                                mCapFailedDialog.show();
                            } else {
                                mCaptureDialog.cancel();
                                //save
                                MarkerUtils.getInstance().popCaptureSaveWindow(mMainActivity, fullPath, carLicense);
                            }
                        }
                );
    }

    private String createCaptureImgPath(String carLicense) {
        String appName = CeibaiiApp.newInstance().getAppName();
        // Files go under external storage / app name / remote_snapshot / mark.
        String directoryPath = Environment.getExternalStorageDirectory().toString() + "/" + appName + "/"
                + "remote_snapshot" + "/" + carLicense;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        } else {

        }
        FileUtils.createDirs(directoryPath);
        java.util.Date curDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String sDate = formatter.format(curDate);
        // The name is the 14-digit second-precision timestamp, an underscore and the one-based
        // channel, e.g. a timestamp followed by _2.png for channel 2, so two captures of one
        // channel within the same second get the same name.
        return directoryPath + "/" + sDate + "_" + channel + ".png";
    }

    public void showDialog() {
        mCaptureDialog.show();
    }

    /**
     * Both checks are needed because mCapFailedDialog exists only after confirm has been clicked.
     */
    public void dismissDialog() {
        if (mCaptureDialog != null) {
            mCaptureDialog.dismiss();
        }
        if (mCapFailedDialog != null) {
            mCapFailedDialog.dismiss();
        }
    }

    private String getCachePath(Context context) {
        String sdPath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The internal cache directory is used only when external storage is not mounted and is
        // removable; otherwise the external cache directory is returned.
        if (!sdCardExist && Environment.isExternalStorageRemovable()) {
            sdPath = context.getCacheDir().getPath();
        } else {
            sdPath = context.getExternalCacheDir().getPath();
        }
        return sdPath;
    }
}
