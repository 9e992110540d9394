/*
 * Shows one vehicle's GPS record in a popup anchored to the bottom of the screen, with action
 * buttons that forward taps to a registered listener. The constructor reads the server version,
 * builds and sizes the window, and fills the record's visible channels before initViews wires the
 * buttons and first calls updateView. updateView can be called again with fresh data: it posts
 * text changes to the UI thread and starts an address lookup on a new thread. The lookup's answer
 * comes back through onHttpResult, which writes the address label. Taps made before a listener is
 * set do nothing.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the HTTP listener so that the reverse-geocoding request started in updateView reports
 * back to this window.
 */
public class DeviceInfoPopWindow extends PopupWindow implements ServerUtils.OnHttpListener {

    private static final String TAG = DeviceInfoPopWindow.class.getSimpleName();
    private View view;
    private Activity mContext;
    private CeibaiiApp ceibaiiApplication;
    private TextView speedTextView;
    private TextView alarmTextView;
    private TextView timeTextView;
    private TextView mGroupText;
    private TextView mLocationText;
    private LinearLayout alarmLayout;
    private OnDeviceInfoPopWndListener onDeviceInfoPopWndListener;
    /**
     * Replaced by the stored preference in init; only the exact string "KM/H" gives kilometre
     * display, and any other value shows MPH.
     */
    private String mSpeedUnit = "KM/H";
    /**
     * Gates the playback, text-message and intercom actions, which are hidden when the server is
     * not newer than OLD_VERSION.
     */
    private boolean isNewServer;
    /**
     * Record passed to every listener callback; updateView formats the data it is given but does
     * not replace this field.
     */
    private RMGPSData rmgpsData;

    public DeviceInfoPopWindow(Activity context, RMGPSData data) {
        mContext = context;
        rmgpsData = data;
        // True only when the current version type's value is strictly greater than OLD_VERSION's.
        isNewServer = ServerUtils.getInstance().getVersionType().getValue() > VersionType.OLD_VERSION.getValue();
        ceibaiiApplication = CeibaiiApp.newInstance();
        init();
    }

    /**
     * 初始化视图
     */
    private void init() {
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_layout_map_pop_window, null);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        this.setContentView(view);
        this.setWidth(width);
        // The window spans the full display width and 40% of its height, truncated: a
        // 1920-pixel-high display gives 768.
        this.setHeight((int) (height * 0.4));
        this.setTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.deviceInfoPopWindow);
        this.update();

        // Copies the visible channels of the connected-car entity looked up by vehicle ID onto the
        // record, so callbacks receive them with the GPS data.
        if (null != rmgpsData) {
            ConnectedCarInfoEntity connectedCarInfoEntity = TextUtils.createdCarInfoEntityById(ceibaiiApplication, rmgpsData.mVehicleID);
            rmgpsData.mVisibleChannel = connectedCarInfoEntity.getVisibleChannels();
        }

        // Must be read before initViews, because its first updateView call formats speed with this
        // unit.
        mSpeedUnit = SharedPreferencesUtil.getInstance().getSpeedUnit();
        initViews();
    }


    private void setViewVisibility(int id, boolean value) {
        // Shows the view when value is true, otherwise removes it from layout (GONE, not
        // INVISIBLE).
        view.findViewById(id).setVisibility(value ? View.VISIBLE : View.GONE);
    }


    private void initViews() {
        final UserPower userPower = UserPower.getInstance();
        TextView tv_title = (TextView) view.findViewById(R.id.pop_title);
        tv_title.setText(rmgpsData.mVehicleName);

        //设置速度和报警信息
        speedTextView = (TextView) view.findViewById(R.id.pop_speed_content);

        // Each action appears only with the matching user power; playback, messaging and intercom
        // also need the newer server, and playback also needs the tab configuration to allow it.
        setViewVisibility(R.id.rl_real_video,userPower.isRealTimeVideo());
        setViewVisibility(R.id.lay_pop_playback,userPower.isDevicePaly() && isNewServer && VersionHolder.INSTANCE.getTab().showPlayBack());
        setViewVisibility(R.id.lay_pop_issued,userPower.isSendMsg() && isNewServer);
        setViewVisibility(R.id.lay_pop_capture,userPower.isCapturePicture());
        setViewVisibility(R.id.lay_pop_intercom,userPower.isIntercom() && isNewServer);


        alarmTextView = (TextView) view.findViewById(R.id.pop_alarmtype_content);
        alarmLayout = (LinearLayout) view.findViewById(R.id.alarmtime_layout);
        timeTextView = (TextView) view.findViewById(R.id.pop_time_content);
        mGroupText = view.findViewById(R.id.pop_group_content);
        mLocationText = view.findViewById(R.id.pop_location_content);

        // Runs only after all text views are assigned, since updateView skips every update while
        // the speed, time or alarm views are null.
        updateView(rmgpsData);

        /*回放*/
        LinearLayout lay_playback = (LinearLayout) view.findViewById(R.id.lay_pop_playback);
        lay_playback.setOnClickListener(v -> {
            if (onDeviceInfoPopWndListener != null) {
                onDeviceInfoPopWndListener.onPlayBack(DeviceInfoPopWindow.this, rmgpsData);
            }
        });
        /*发布短信*/
        LinearLayout lay_issued = (LinearLayout) view.findViewById(R.id.lay_pop_issued);
        lay_issued.setOnClickListener(v -> {
            if (onDeviceInfoPopWndListener != null) {
                onDeviceInfoPopWndListener.onSendText(rmgpsData);
            }
        });
        /*抓拍*/
        LinearLayout lay_capture = (LinearLayout) view.findViewById(R.id.lay_pop_capture);
        lay_capture.setOnClickListener(v -> {
            // Permission is read again at tap time, so a capture power revoked after the popup was
            // built stops the callback.
            if (!UserPower.getInstance().isCapturePicture()) {
                return;
            }
            if (onDeviceInfoPopWndListener != null) {
                onDeviceInfoPopWndListener.onCapture(rmgpsData);
            }
        });
        /*对讲*/
        final LinearLayout lay_intercom = (LinearLayout) view.findViewById(R.id.lay_pop_intercom);
        lay_intercom.setOnClickListener(v -> {
            if (onDeviceInfoPopWndListener != null) {
                // The layout is disabled before being handed to the listener, and this class never
                // enables it again, so the receiver of onInterCom owns re-enabling it.
                lay_intercom.setEnabled(false);
                onDeviceInfoPopWndListener.onInterCom(lay_intercom, rmgpsData);
            }
        });

        /*播放视频*/
        Button btn_realtime_play = (Button) view.findViewById(R.id.btn_realtime_play);
        btn_realtime_play.setOnClickListener(v -> {
            final UserPower userPower1 = UserPower.getInstance();
            boolean isRealTimeVideo = userPower1.isRealTimeVideo();
            if (onDeviceInfoPopWndListener != null) {
                onDeviceInfoPopWndListener.onPlayVideo(DeviceInfoPopWindow.this, rmgpsData);
            }
        });
        /*关闭本窗口*/
        View tv_marker_pop_view = view.findViewById(R.id.tv_marker_top_empty);
        // Both close areas dismiss the popup and post DismissMarker on the default EventBus so
        // subscribers can clear the selected marker.
        tv_marker_pop_view.setOnClickListener(v -> {
            LogManager.d(TAG,"tv_marker_top_empty click");
            dismiss();
            EventBus.getDefault().post(new MsgEvent.DismissMarker());
        });

        /*关闭本窗口*/
        View view = this.view.findViewById(R.id.tv_marker_top_view);
        view.setOnClickListener(v -> {
            LogManager.d(TAG,"tv_marker_top_view click");
            dismiss();
            EventBus.getDefault().post(new MsgEvent.DismissMarker());
        });
    }

    /**
     * 更新视图
     */
    public void updateView(RMGPSData data) {
        //判断是否是显示km/h
        final String speed;
        // Non-km/h units go through km2Pm before the MPH suffix is added.
        if ("KM/H".equals(mSpeedUnit)) {
            speed = data.mSpeed + "KM/H";
        } else {
            speed = TextUtils.km2Pm(data.mSpeed) + "MPH";
        }
        // Until initViews has assigned these views, a call does nothing at all, group and location
        // included.
        if(null != speedTextView && null != timeTextView && null != alarmLayout) {
            // Posting runs each setText on the views' UI thread, so these three updates work when
            // updateView is called from another thread.
            speedTextView.post(() -> speedTextView.setText(speed));
            timeTextView.post(() -> timeTextView.setText(data.mTime));
            alarmLayout.post(() -> {
                if (data.isHasAlarm) {
                    alarmLayout.setVisibility(View.VISIBLE);
                    alarmTextView.setText(data.mAlarmName);
                } else {
                    alarmLayout.setVisibility(View.GONE);
                }
            });
            if(!VersionHolder.INSTANCE.getMap().showGroupAndLocation()) {
                view.findViewById(R.id.group_layout).setVisibility(View.GONE);
                view.findViewById(R.id.location_layout).setVisibility(View.GONE);
            }else {
                mGroupText.setText(StringUtil.INSTANCE.isEmpty(data.mGroupName) ? "" : data.mGroupName);
                // Starts from the label's current text, so a previously resolved address stays
                // shown until the new lookup answers; a blank label falls back to the
                // unknown-location string.
                String location = mLocationText.getText().toString().trim();
                if (StringUtil.INSTANCE.isEmpty(location)) {
                    location = mContext.getString(R.string.mapMarker_lb_unknown_location);
                }
                if (null != data.mRMGPSPoint) {
                    // The lookup runs on a fresh thread and reports through onHttpResult; the
                    // emitted 0 only triggers a log line.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                            ServerUtils.getInstance().getAddressByLatLng(data.mRMGPSPoint.getLatitude(),
                                    data.mRMGPSPoint.getLongitude(), DeviceInfoPopWindow.this);
                            emitter.onNext(0);
                        }
                    }).subscribeOn(Schedulers.newThread()).subscribe(integer -> {
                        LogManager.d(TAG);
                    });
                }

                // Set straight away with the previous or fallback text; the asynchronous result
                // overwrites it later.
                mLocationText.setText(location);
            }
        }
    }

    public void showPopupWindow(View view) {
        // Anchored to the bottom of the window that holds the given view, with no offset.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPwd() {
        // Same as dismiss; unlike the close areas, it posts no DismissMarker event.
        this.dismiss();
    }

    /**
     * 窗口点击回调接口
     *
     * @param onDeviceInfoPopWndListener
     */
    public void setOnDeviceInfoPopWndListener(OnDeviceInfoPopWndListener onDeviceInfoPopWndListener) {
        // Only one listener is kept; setting another replaces the previous one, and null turns
        // every button into a no-op.
        this.onDeviceInfoPopWndListener = onDeviceInfoPopWndListener;
    }

    /**
     * 对视图的监听
     */
    public interface OnDeviceInfoPopWndListener {
        /**
         * 监听回放
         */
        void onPlayBack(DeviceInfoPopWindow window, RMGPSData data);

        /**
         * 监听抓拍
         */
        void onCapture(RMGPSData data);

        /**
         * 监听对讲
         */
        void onInterCom(View view, RMGPSData data);

        /**
         * 监听视频播放
         */
        void onPlayVideo(DeviceInfoPopWindow window, RMGPSData data);

        /**
         * 短信发送
         */
        void onSendText(RMGPSData data);
    }

    @Override
    public void onHttpResult(HttpMsg msg) {
        String result = msg.getMsg();
        switch (msg.getWhat()) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("result")) {
                        return;
                    }
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    result = jsonObject1.getString("formatted_address");
                    final String content = result;
                    // Posted because the HTTP callback may arrive off the UI thread.
                    mLocationText.post(() -> mLocationText.setText(content));
                } catch (JSONException e) {
                    LogManager.e(TAG, e.getMessage());
                }
                break;
            default:
                String content = mContext.getString(R.string.mapMarker_lb_unknown_location);
                mLocationText.post(() -> mLocationText.setText(content));
                break;
        }
    }

}
