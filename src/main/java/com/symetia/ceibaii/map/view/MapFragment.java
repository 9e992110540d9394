/*
 * Hosts a map screen for vehicles: it gathers GPS and alarm updates from EventBus events into
 * shared concurrent maps, keeps the set of subscribed device ids, and turns popup-window actions
 * (intercom, capture, playback, live video, text) into permission checks, device logins or
 * activity calls on the host MainActivity. A one-second main-thread timer started in onResume
 * calls the checkAlarmPoint and checkGPSPoint hooks, which are empty here. Playback goes through
 * LoginViewModel: loginServerTask starts the login and afterLogin receives the LiveData result and
 * opens RealPlaybackActivity. doBusiness must run before any popup action, because it creates the
 * permission checker and the view model those actions use.
 */
package com.symetia.ceibaii.map.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.listener.GPSSubscribeListener;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.MarkerUtils;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.view.CaptureWindow;
import com.symetia.ceibaii.view.DeviceInfoPopWindow;
import com.symetia.ceibaii.view.IssuedWindow;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment extends BaseFragment implements GPSSubscribeListener,
        DeviceInfoPopWindow.OnDeviceInfoPopWndListener,
        PermissionsChecker.PermissionCheckListener {
    /**
     * UpdateMarker
     */
    protected static final int UPDATE_MARKER_GPS = 0;//UpdateGpsMarker

    /**
     * Not read or written in this class; the alarm events fill mTmpOsiAlarmInfoMap instead.
     */
    protected final Map<String, OSIAlarmInfo> mOsiAlarmInfoMap = new ConcurrentHashMap<>();
    /**
     * Accumulates alarm entries keyed by device id from each AlarmGpsInfo event; entries are
     * merged and never cleared here.
     */
    protected Map<String, OSIAlarmInfo> mTmpOsiAlarmInfoMap = new ConcurrentHashMap<>();
    protected Map<String, OSIGPSInfo> mOsiGpsInfoMap = new ConcurrentHashMap<>();
    /**
     * Accumulates GPS entries keyed by device id from each NormalGpsInfo event; later events
     * overwrite earlier entries for the same id.
     */
    protected Map<String, OSIGPSInfo> mTempOsiGpsInfoMap = new ConcurrentHashMap<>();

    protected BaseInfoMap mBaseInfoMap;

    /**
     * Device id to licence text, filled lazily from MainActivity.getCarLicence when empty.
     */
    protected ConcurrentHashMap<String, String> mLicenseMap;
    /**
     * Device id to online status code; volatile because initDeviceStatus may replace the whole map
     * with the one MainActivity returns, while setOLStatus and onChangeOLStatus change its
     * contents in place.
     */
    protected volatile Map<String, Integer> mOnlineStatusMap = new ConcurrentHashMap<>();
    protected int kmSpeed;
    protected String carLicense;
    /**
     * AlarmIntervalTime
     */
    protected ConcurrentHashMap<String/*DeviceID*/, Long/*TimeLong*/> mAlarmIntervalTimeMap;
    /**
     * 存储CenterMap中每个设备Id
     */
    protected Map<String, Boolean> mDeviceId_BooleanCenterMap;
    protected static final String TAG = MapFragment.class.getSimpleName();

    /**
     * CheckMapDelayedTime
     */
    protected static final int CHECK_MAP_DELAYED_TIME = 1000;//MapCheckDelayedTime

    private RMGPSData mRmgpsData;
    /**
     * Device ids currently subscribed for GPS; every compound change is done inside a synchronized
     * block on this list so that the contains check and the add or remove happen together.
     */
    protected volatile List<String> mSubscribeDeviceIdList = new CopyOnWriteArrayList<>();
    protected boolean isAlarmCenter = false;
    private PermissionsChecker mPermissionsChecker;
    protected final static int MAX_VEHICLE_NUM = 20;
    /**
     * Handle of the one-second timer; disposed before a new timer starts and again in onDestroy.
     */
    private Disposable startTimerTaskDisposable;


    protected Button mVehicleButton;
    protected String mAlarmName;
    private int mVisibleChannel;
    /**
     * CurrSelectDevId
     */
    protected String mCurrSelectDevId;//CurrentSelectDevId
    protected CaptureWindow mCaptureWindow;
    protected CeibaiiApp mCeibaiiApp;
    /**
     * Starts empty, so the first onSelectedDevId call has no earlier locate id to unsubscribe.
     */
    protected String mLocateId = "";//LocateId
    protected boolean isBaiduMap = true;
    private View mTriggerView;
    private OSIDeviceInfo mTalkOsiDeviceInfo;
    public Fragment mFragment;
    private ConnectedCarInfoEntity mLoginCarInfoEntity;
    private LoginViewModel mLoginViewModel;
    private RMGPSData mLoginRmgpsData;
    protected MainActivity mMainActivity;
    private OnLoadListener onLoadListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }

    private void initLoginViewModel() {
        // The observer is bound to this fragment's lifecycle, so afterLogin only runs while the
        // fragment is at least started.
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mLoginViewModel.mLoginDeviceLiveData.observe(this, result -> this.afterLogin(result));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is restarted on every resume but only disposed in onDestroy, so it keeps
        // ticking between onPause and the next onResume.
        startTimerTask();
        registerEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means the @Subscribe methods below receive events only between
        // onResume and onPause.
        unRegisterEventBus();
    }

    public void recycle() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer, then closes the capture dialog and the progress dialog that may still
        // be open.
        dispose(startTimerTaskDisposable);
        dismissCaptureWindow();
        dismissLoad();
    }

    private void dismissCaptureWindow() {
        if (mCaptureWindow == null) return;
        mCaptureWindow.dismissDialog();
    }

    /**
     * The updateFiled argument is not read in this class; it only makes the map show the user
     * location and then loads the licence and status maps.
     */
    protected void updateMapPointMsg(int updateFiled) {
        if (mBaseInfoMap == null) return;
        mBaseInfoMap.setMyLocationEnabled(true);

        initDeviceStatus();
    }

    /**
     * Returns early when the activity is missing or destroyed; otherwise each map is copied from
     * the activity only while it is null or empty, so a map that already has entries is kept.
     */
    protected void initDeviceStatus() {
        if (mMainActivity == null || mMainActivity.isDestroyed()) return;
        // Set OnLine OffLine Status
        if (mLicenseMap == null || mLicenseMap.size() == 0) {
            mLicenseMap = mMainActivity.getCarLicence();
        }
        if (mOnlineStatusMap == null || mOnlineStatusMap.size() == 0) {
            mOnlineStatusMap = mMainActivity.getCarOLStatus();
        }
    }

    protected void setGPSSinglePoint(String id) {
        initDeviceStatus();
    }

    private void startTimerTask() {
        // Disposing the previous handle first keeps a repeated onResume from leaving two timers
        // running.
        dispose(startTimerTaskDisposable);
        startTimerTaskDisposable =
                Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            LogManager.d(TAG, "Observable.interval");

                            checkAlarmPoint();
                            checkGPSPoint();

                        }, throwable -> {
                            // An error ends the interval stream; it only logs the message and the
                            // timer does not restart until the next onResume.
                            LogManager.e("pauseVideo", throwable.getLocalizedMessage());
                        });
    }

    protected void checkGPSPoint() {

    }

    protected void checkAlarmPoint() {

    }

    public void setParentFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onInterCom(View triggerView, RMGPSData rmgpsData) {
        // The device info is looked up by mCurrSelectDevId, which getRmGpsData sets, rather than
        // by the rmgpsData argument.
        this.mTalkOsiDeviceInfo = mMainActivity.getOSIDeviceInfo(mCurrSelectDevId);
        if (mTalkOsiDeviceInfo == null) return;
        // An olState of 0 is treated as offline: a toast names the device and the trigger view is
        // enabled again so the user can retry.
        if (mTalkOsiDeviceInfo.olState == 0) {
            showToast(mTalkOsiDeviceInfo.name + " " + getResources().getString(R.string.map_tip_offline));
            if (triggerView != null) {
                triggerView.setEnabled(true);
            }
            return;
        }
        this.mRmgpsData = rmgpsData;
        // Only linkType 124 goes on to the microphone permission check; every other type shows a
        // not-supported toast.
        if (rmgpsData.linkType != 124) {
            showToast(getString(R.string.dev_tip_notsupport));
            if (triggerView != null) {
                triggerView.setEnabled(true);
            }
            return;
        }
        // The trigger view is kept so permissionDenied can enable it again, and permissionAccess
        // can pass it to the intercom window.
        this.mTriggerView = triggerView;
        // The result comes back through permissionAccess or permissionDenied, since this fragment
        // is the listener.
        mPermissionsChecker.doCheck(mMainActivity, "android.permission.RECORD_AUDIO", this);//open permission intre
    }

    @Override
    public void onCapture(RMGPSData rmgpsData) {
        if (isOffLine()) {
            showToast(getResources().getString(R.string.map_tip_offline));
            return;
        }
        // The channel value is saved before the link type and channel checks, so permissionAccess
        // later opens the capture window with it.
        mVisibleChannel = rmgpsData.mVisibleChannel;
        this.mRmgpsData = rmgpsData;
        if (rmgpsData.linkType != 124) {
            showToast(getString(R.string.dev_tip_notsupport));
            return;
        }
        // A value of 0 stops the capture with a no-channel toast before any permission request.
        if (mVisibleChannel == 0) {
            showToast(getString(R.string.map_tip_nochannelpower));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        }

        // A granted storage permission goes to permissionAccess, whose non-audio branch opens the
        // capture window.
        mPermissionsChecker.doCheck(mMainActivity, "android.permission.WRITE_EXTERNAL_STORAGE", this);//是否打开读写权限
    }


    @Override
    public void onPlayBack(DeviceInfoPopWindow infoPopWindow, RMGPSData rmgpsData) {
        if (isOffLine()) {
            showToast(getResources().getString(R.string.map_tip_offline));
            return;
        }
        // The popup is closed and a DismissMarker event is posted before the login starts, and the
        // progress dialog stays up until afterLogin.
        infoPopWindow.dismiss();
        EventBus.getDefault().post(new MsgEvent.DismissMarker());
        loginServerTask(rmgpsData);
    }

    private boolean isOffLine() {
        // Returns true when the selected device is unknown to the activity or has olState 0; if
        // mCurrSelectDevId is null the lookup is done with a null id.
        OSIDeviceInfo osiDeviceInfo = mMainActivity.getOSIDeviceInfo(mCurrSelectDevId);
        return osiDeviceInfo == null || osiDeviceInfo.olState == 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... viewArr) {
        mCeibaiiApp = CeibaiiApp.newInstance();
        isBaiduMap = mCeibaiiApp.isThisBaiduMap();

    }

    @Override
    public void doBusiness(Context mContext) {
        // Creates the map and fetches the permission checker and view model that the popup
        // handlers need, so these handlers depend on this method having run.
        mDeviceId_BooleanCenterMap = new HashMap<>();
        mPermissionsChecker = mMainActivity.getPermissionsChecker();
        initLoginViewModel();
    }

    private void loginServerTask(RMGPSData rmgpsData) {
        // Builds the connection entity from the vehicle id and keeps it with the GPS data in
        // fields, because afterLogin reads both when the LiveData result arrives.
        mLoginCarInfoEntity = TextUtils.createdCarInfoEntityById(mCeibaiiApp, rmgpsData.mVehicleID);
        showLoad();
        mLoginRmgpsData = rmgpsData;
        mLoginViewModel.loginDevice(mLoginCarInfoEntity.getId(), mLoginCarInfoEntity.getTransmitIp(),
                mLoginCarInfoEntity.getRegisterPort(), mLoginCarInfoEntity.getUserName(),
                mLoginCarInfoEntity.getPassWord(), mLoginCarInfoEntity.getLinkType());
    }

    /**
     * Receives the login result code; the entity is filled with times and flags first, and only a
     * result of 0 with a live activity leads to the playback screen.
     */
    final void afterLogin(int obj) {
        // The stored auto-play setting is multiplied by 60 * 1000, so it is handled as minutes and
        // passed on in milliseconds; for example 5 becomes 300000.
        int playbackTime = SharedPreferencesUtil.getInstance().getBackAutoPlayTime();
        // When the GPS record has no time, the current time in whole seconds is formatted and
        // stored back into the record.
        if (StringUtil.INSTANCE.isEmpty(mLoginRmgpsData.mTime)) {
            mLoginRmgpsData.mTime = DateUtils.second2Date(System.currentTimeMillis() / 1000, 0L);
        }
        String startTime = DateUtils.seconds2DateByHms(DateUtils.date2Millisecond(mLoginRmgpsData.mTime), playbackTime * 60 * 1000);
        // Keeps the start string up to its last six characters and adds 235959, so a start ending
        // in 103000 gets an end with the same prefix ending in 235959.
        String endTime = startTime.substring(0, startTime.length() - 6) + "235959";
        mLoginCarInfoEntity.setStartTime(startTime);
        mLoginCarInfoEntity.setEndTime(endTime);
        mLoginCarInfoEntity.setHasGps(true);

        // 0xFF sets the low eight bits of the channel mask.
        mLoginCarInfoEntity.setSelectedChannelBits(0xFF);//8
        mLoginCarInfoEntity.setHasVideo(true);
        // Video stays enabled only for linkType 124.
        if (mLoginCarInfoEntity.getLinkType() != 124) {
            mLoginCarInfoEntity.setHasVideo(false);
        }
        if (mMainActivity == null) return;
        dismissLoad();
        // A non-zero result closes the progress dialog and stays on this screen without a message.
        if (obj != 0) {
            return;
        }
        mLoginCarInfoEntity.setPlayBackItem(PlayBackItem.DEVICE_PLAY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConnectedCarInfoEntity", mLoginCarInfoEntity);
        startActivity(RealPlaybackActivity.class, bundle, false);
    }


    @Override
    public void onPlayVideo(DeviceInfoPopWindow infoPopWindow, RMGPSData rmgpsData) {
        if (isOffLine()) {
            showToast(mMainActivity.getResources().getString(R.string.map_tip_offline));
            return;
        }
        infoPopWindow.dismiss();
        // The GPS data is stored in the global holder before MainActivity starts the live video.
        GlobalDataUtils.getInstance().setRmgpsData(rmgpsData);

        if (mBaseInfoMap != null) {
            mBaseInfoMap.removeOverlay(mCurrSelectDevId);
        }
        mCeibaiiApp.setPlaybackItem(PlayBackItem.REALTIME_PLAY);
        mMainActivity.startPlayVideo(mCurrSelectDevId);
        // Clearing the selection after the video starts means a later isOffLine check before the
        // next getRmGpsData call does its lookup with a null id.
        mCurrSelectDevId = null;
    }

    @Override
    public void onSendText(RMGPSData rmgpsData) {
        // The info is fetched before the offline check and given to the IssuedWindow only when the
        // device is online and has linkType 124.
        OSIDeviceInfo osiDeviceInfo = mMainActivity.getOSIDeviceInfo(this.mCurrSelectDevId);
        if (this.isOffLine()) {
            showToast(getResources().getString(R.string.map_tip_offline));
            return;
        }
        if (rmgpsData.linkType != 124) {
            showToast(getString(R.string.dev_tip_notsupport));
            return;
        }
        new IssuedWindow(mMainActivity, osiDeviceInfo).showPopupWindow();
    }

    public void popCaptureWindow(String carLicense, String devId, int visibleChannel) {
        mCaptureWindow = new CaptureWindow(mMainActivity, carLicense, devId, visibleChannel);
        mCaptureWindow.showDialog();
    }

    @Override
    public void permissionAccess(String s) {
        // Any granted permission other than RECORD_AUDIO is treated as the storage request and
        // opens the capture window with the saved licence, device and channel.
        if (s.equals("android.permission.RECORD_AUDIO")) {
            MarkerUtils.getInstance().popIntercomWindow(mMainActivity, mTalkOsiDeviceInfo, mTriggerView);
        } else {
            popCaptureWindow(carLicense, mCurrSelectDevId, mVisibleChannel);
        }
    }

    @Override
    public void permissionDenied() {
        if (mTriggerView == null) return;
        mTriggerView.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openTalkPermission(MsgEvent.OpenTalkPermission event) {
        // Repeats the intercom request with the last saved GPS data and no trigger view, so
        // nothing is enabled again on an early return.
        onInterCom(null, mRmgpsData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openStoragePermission(MsgEvent.OpenStoragePermission event) {
        onCapture(mRmgpsData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void normalGpsInfo(MsgEvent.NormalGpsInfo event) {

        // The event's entries are merged into the accumulated map before the size check, so an
        // empty event still refreshes the map while earlier entries are present.
        HashMap<String, OSIGPSInfo> tmpInfoMap = event.getOsigpsInfoHashMap();

        mTempOsiGpsInfoMap.putAll(tmpInfoMap);
        if (mTempOsiGpsInfoMap.size() == 0) return;
        updateMapPointMsg(UPDATE_MARKER_GPS);

    }

    protected static final int UPDATE_MARKER_ALARM = 1;//UpdateAlarmMarker
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmGpsInfo(MsgEvent.AlarmGpsInfo event) {

        Map<String, OSIAlarmInfo> tmpInfoMap = event.getOsiAlarmInfoHashMap();
        mTmpOsiAlarmInfoMap.putAll(tmpInfoMap);
        // Unlike normalGpsInfo, the size check is on the event's own map, so an empty alarm event
        // sets no alarm flag and posts nothing.
        if (tmpInfoMap.size() == 0) return;

        SharedPreferencesUtil.getInstance().setHasAlarm(true);
        // Saves the has-alarm flag and posts AlarmOption(true) before the map refresh.
        EventBus.getDefault().post(new MsgEvent.AlarmOption(true));

        updateMapPointMsg(UPDATE_MARKER_ALARM);
    }

    /**
     * Builds the popup data for one device and, as side effects, sets mCurrSelectDevId and
     * carLicense; a missing licence map falls back to the activity's map for this call only.
     */
    protected RMGPSData getRmGpsData(String devId, Map<String, OSIAlarmInfo> alarmMap, Map<String, OSIGPSInfo> gpsMap, ConcurrentHashMap<String, String> licenseMap) {
        boolean alarmStatus = alarmMap.containsKey(devId);

        String alarmTime = "";
        int kmSpeed = 0;

        mCurrSelectDevId = devId;
        if (licenseMap == null || licenseMap.size() == 0) {
            licenseMap = mMainActivity.getCarLicence();
        }
        carLicense = licenseMap.get(mCurrSelectDevId);

        if (alarmStatus) {//alarm list
            // Matches keys ignoring case, and the last matching non-null entry wins; mAlarmName is
            // only changed in this branch, so non-alarm devices keep the previous name.
            if (alarmMap.containsKey(mCurrSelectDevId)) {
                for (String strDevId : alarmMap.keySet()) {
                    OSIAlarmInfo osiAlarmInfo = alarmMap.get(strDevId);
                    if (strDevId.equalsIgnoreCase(mCurrSelectDevId)) {
                        if (osiAlarmInfo == null) continue;
                        mAlarmName = AlarmTypeUtils.getAlarmNameByType(mMainActivity, osiAlarmInfo.getAlarmType());
                        alarmTime = DateUtils.second2Date(osiAlarmInfo.alarmTime, 0L);
                        OSIAlarmInfo os = alarmMap.get(strDevId);
                        if (os == null) continue;
                        // The stored speed is divided by 100 and cut to an int, so 6530 becomes 65
                        // and 6599 also gives 65.
                        kmSpeed = (int) (os.gpsEntity.speed / 100.00f);
                    }
                }
            }
        } else {//else find connected car infom
            // For devices without an alarm, the time and speed come from the GPS map with an exact
            // match; when the id is absent, the time stays an empty string and the speed 0.
            if (gpsMap.containsKey(mCurrSelectDevId)) {
                for (String strDevId : gpsMap.keySet()) {
                    if (strDevId.equals(mCurrSelectDevId)) {
                        if (gpsMap.get(strDevId) != null) {
                            OSIGPSInfo gpsInfo = gpsMap.get(strDevId);
                            if (gpsInfo == null) continue;
                            kmSpeed = (int) (gpsInfo.speed / 100.00f);
                            alarmTime = DateUtils.second2Date(gpsInfo.time, 0L);
                        }
                    }
                }
            }
        }

        RMGPSData newRmgpsData = new
                RMGPSData.RMGPSDataBuild()
                .setVehicleName(carLicense)
                .setVehicleID(mCurrSelectDevId)
                .setAlarmName(mAlarmName)
                .setSpeed(kmSpeed)
                .setTime(alarmTime)
                .setHasAlarm(alarmStatus)
                .setGroupName(getGroupName(mCurrSelectDevId))
                .build();
        return newRmgpsData;
    }

    protected String getGroupName(String devId) {
        // A node without a parent returns its own name; otherwise the parent's name is cut to the
        // index the parent reports, for example index 3 keeps its first three characters.
        Node osiNode = createdNodeInfoFromNodeList(devId);
        Node parentNode = osiNode.getParent();
        if (parentNode == null) {
            return osiNode.getName();
        }

        int index = parentNode.getCarLicenceLastIndex();
        return parentNode.getName().substring(0, index);
    }


    @Override
    public void setGPSSubscribe(Set<String> set) {
        // A null or empty set leaves the list unchanged, so this call can replace the
        // subscriptions but never clear them.
        if (set == null || set.size() == 0) return;
        synchronized (mSubscribeDeviceIdList) {
            mSubscribeDeviceIdList.clear();
            mSubscribeDeviceIdList.addAll(set);
        }
    }

    @Override
    public void onChangeGPSSubscribe(Set<String> set, boolean visibleUser) {
        // Each id is added when visibleUser is true and removed otherwise; duplicates are skipped
        // by the add helper.
        if (set == null || set.size() == 0) return;
        for (String devId : set) {
            if (visibleUser) {
                addIdFromSubscribeById(devId);
            } else {
                removeIdFromSubscribeById(devId);
            }
        }
    }

    @Override
    public void onChangeAlarmCenter(boolean b) {
        isAlarmCenter = b;
    }

    private void removeIdFromSubscribeById(String goal) {
        synchronized (mSubscribeDeviceIdList) {
            if (mSubscribeDeviceIdList.contains(goal)) {
                mSubscribeDeviceIdList.remove(goal);
            }
        }
    }

    private void addIdFromSubscribeById(String goal) {
        synchronized (mSubscribeDeviceIdList) {
            if (!mSubscribeDeviceIdList.contains(goal)) {
                mSubscribeDeviceIdList.add(goal);
            }
        }
    }

    @Override
    public void onSelectedDevId(String newId, String oldId) {
        // The previous locate id is unsubscribed even if it was also added through
        // onChangeGPSSubscribe, and the new id is then subscribed once.
        if (StringUtil.INSTANCE.isEmpty(newId)) return;
        if (StringUtil.INSTANCE.isNotEmpty(mLocateId)) {
            removeIdFromSubscribeById(mLocateId);
        }
        mLocateId = newId;
        mMainActivity.closeDrawLayout();
        addIdFromSubscribeById(mLocateId);
    }

    @Override
    public void setOLStatus(Map<String, Integer> olStatusMap) {
        // Null or empty input is ignored; otherwise the whole status map is replaced in place.
        if (olStatusMap == null || olStatusMap.size() == 0) return;
        mOnlineStatusMap.clear();
        mOnlineStatusMap.putAll(olStatusMap);
    }

    @Override
    public void onChangeOLStatus(Map<String, Integer> olStatusMap) {
        if (olStatusMap == null || olStatusMap.size() == 0) return;

        // Only ids with a non-null status are merged and collected, and those ids are then passed
        // to getLastGPS.
        List<String> onLineIdList = new ArrayList<>();
        for (String key : olStatusMap.keySet()) {
            Integer olStatusCode = olStatusMap.get(key);
            if (olStatusCode == null) continue;
            mOnlineStatusMap.put(key, olStatusCode);
            onLineIdList.add(key);
        }

        // getLastGPS runs on the io scheduler and its result is dropped in the success callback;
        // errors are only logged.
        Observable.fromCallable(() -> NetBizImpl.getInstance().getLastGPS(onLineIdList.toArray()))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> LogManager.e(TAG, String.valueOf(throwable)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the map is not created yet, only the hint is forwarded to super before returning.
        if (mBaseInfoMap == null) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // With the map created, mVehicleButton is assumed to be set, and it is hidden and disabled
        // together with the map view.
        mVehicleButton.setEnabled(isVisibleToUser);
        mVehicleButton.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        if (isVisibleToUser) {
            mBaseInfoMap.showMapView();
        } else {
            // The zoom level is saved before the map is hidden.
            float mapZoomLevel = mBaseInfoMap.getMapZoomLevel();
            SharedPreferencesUtil.getInstance().setZoomLevel(mapZoomLevel);
            mBaseInfoMap.hideMapView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    /**
     * Scans the application's tree list in order and returns the first node whose id equals the
     * device id, or null when none matches.
     */
    protected Node createdNodeInfoFromNodeList(String deviceId) {
        CeibaiiApp app = mCeibaiiApp;
        List<Node> nodeList = app.getTreeDatasList();
        for (Node node : nodeList) {
            if (deviceId.equals(node.getId())) {
                return node;
            }
        }
        return null;
    }

    protected boolean isSubscribe(String containId) {

        // The scan stops at the first empty id and reports false, so ids after an empty entry are
        // never compared.
        for (String strId : mSubscribeDeviceIdList) {
            if (StringUtil.INSTANCE.isEmpty(strId)) {
                return false;
            }
            if (strId.equals(containId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Both progress helpers do nothing until setOnLoadListener has supplied a listener.
     */
    protected void showLoad() {
        if (onLoadListener == null)
            return;
        onLoadListener.showFragmentProgressBarDialog();
    }

    protected void dismissLoad() {
        if (onLoadListener == null)
            return;
        onLoadListener.dismissFragmentProgressBarDialog();
    }

}
