/*
 * Shows live vehicle positions on an RmMapView hosted in map_layout, drawing one marker per device
 * from the GPS and alarm maps inherited from MapFragment. updateMapPointMsg moves pending GPS or
 * alarm entries into the main maps and draws them through addMarkIconToMap, which builds an
 * RMGPSData for the BaseInfoMap and records the converted point in the application's marker map.
 * That marker map is fetched from mCeibaiiApp before changes and stored back after them.
 * checkAlarmPoint expires alarms after 30 seconds, and checkGPSPoint finds markers of unsubscribed
 * devices on a background thread and removes them on the main thread. Selecting a device, from the
 * list or by clicking its marker, centres the map, adds an outer overlay and opens a
 * DeviceInfoPopWindow, and onStop persists the zoom and the last centred position.
 */
package com.symetia.ceibaii.map.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.MapManager;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.view.DeviceInfoPopWindow;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.OnMyMarkerClickListener;
import com.symetia.rmmapdemo.api.RmMapView;
import com.symetia.rmmapdemo.entity.LineState;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;
import com.symetia.rmmapdemo.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentRealTimeMap extends MapFragment implements
        OnMyMarkerClickListener, RmMapView.OnMyMapTouchListener, BaseInfoMap.OnBaseInfoListener,
        DeviceInfoPopWindow.OnDeviceInfoPopWndListener, RmMapView.OnMyMapReadyListener {
    private static final String TAG = FragmentRealTimeMap.class.getSimpleName();
    /**
     * 30e3 is the double 30000.0, cast to 30000; checkAlarmPoint compares it with elapsed
     * milliseconds, so an alarm expires 30 seconds after it was drawn.
     */
    private static final int MAX_ALARM_TIME = (int) 30e3;

    /**
     * Device id to converted map point for every marker on the map; re-read from mCeibaiiApp
     * before use and written back after changes so other users of the application see the same
     * set.
     */
    private ConcurrentHashMap<String, RMGPSPoint> mDeviceId_RmGpsPointMap = null;
    /**
     * Millisecond time each device's marker was last drawn, read by isNoDrawMapMarker to throttle
     * redraws.
     */
    private Map<String, Long> mDrawMapMarkerTimeMap = new ConcurrentHashMap<>();
    private DeviceInfoPopWindow mDeviceInfoPopWindow;
    private RmMapView mRmMapView;
    /**
     * Reference to the selected device's GPS info, or the one restored from preferences; onStop
     * persists it with the two coordinates below.
     */
    private OSIGPSInfo mSaveLastGpsInfo;
    private double mSaveLastLatitude;
    private double mSaveLastLongitude;
    /**
     * Pending background scan started by checkGPSPoint; disposed before each new scan and in
     * onDestroy, so at most one result is delivered.
     */
    private Disposable checkGPSPointDisposable;

    public static FragmentRealTimeMap newInstance() {
        return new FragmentRealTimeMap();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unRegisterEventBus in onDestroy, so removeOuterMarker
        // receives DismissMarker for the fragment's whole life.
        registerEventBus();
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... args) {
        super.initViews(savedInstanceState, args);
        // args[0] is the inflated root; addRmMap must run first because it creates mRmMapView,
        // which every call below uses.
        FrameLayout mMapLayout = args[0].findViewById(R.id.map_layout);
        addRmMap(mMapLayout);
        mVehicleButton = args[0].findViewById(R.id.btn_vehicle);
        // The vehicle button opens or closes the menu and clears the current selection's overlay
        // and popup.
        mVehicleButton.setOnClickListener(view -> {
            EventBus.getDefault().post(new MsgEvent.ToggleMenuEvent());
            EventBus.getDefault().post(new MsgEvent.DismissMarker());
            dismissPwd();
        });
        mRmMapView.setVisibility(View.VISIBLE);
        // The map view's lifecycle is forwarded from onCreate here and from onResume, onPause and
        // onDestroy or recycle.
        mRmMapView.onCreate(savedInstanceState);
        mRmMapView.setOnMyMarkerClickListener(this);
        mRmMapView.setOnMyMapTouchListener(this);
        mMainActivity.setGPSSubscribeListener(this);
        // Without isBaiduMap, mBaseInfoMap stays null until onMyMapReady; until then every method
        // that guards on it does nothing.
        if (isBaiduMap) {
            initBaseInfoMap();
        } else {
            mRmMapView.setOnMapReadyListener(this);
        }
    }

    private void addRmMap(FrameLayout mMapLayout) {
        MapManager mapManager = new MapManager();
        // The view is sized to fill the frame it is added to.
        mRmMapView = mapManager.getRmMapView(getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRmMapView.setLayoutParams(fl);
        mMapLayout.addView(mRmMapView);
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // isAlarmCenter decides whether each newly drawn alarm recentres the map;
        // mAlarmIntervalTimeMap is the application's map of alarm draw times that checkAlarmPoint
        // scans.
        isAlarmCenter = SharedPreferencesUtil.getInstance().isAlarmCenter();
        mAlarmIntervalTimeMap = mCeibaiiApp.getMapTime();
    }

    private void initBaseInfoMap() {
        mBaseInfoMap = mRmMapView.getBaseInfoMapUtil();
        mBaseInfoMap.setOnBaseInfoListener(this);
        mBaseInfoMap.setMapDrawType(1);
        mBaseInfoMap.showZoomControls(false);
        // Restores the zoom and last centre that onStop saved. The coordinates are copied first,
        // so onStop writes them back even if the map is never recentred.
        float zoomLevel = SharedPreferencesUtil.getInstance().getZoomLevel();
        mBaseInfoMap.setMapZoomLevel(zoomLevel);
        mSaveLastGpsInfo = SharedPreferencesUtil.getInstance().getLastGpsInfo();
        if (mSaveLastGpsInfo != null) {
            mSaveLastLatitude = mSaveLastGpsInfo.latitude;
            mSaveLastLongitude = mSaveLastGpsInfo.longitude;
            setMapCenter(mSaveLastGpsInfo.latitude, mSaveLastGpsInfo.longitude);
        }
    }

    @Override
    public void onMyMapReady() {
        initBaseInfoMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRmMapView.onResume();
        mMainActivity.keepScreenOn();
    }

    // A marker drawn within the last 100 ms is not redrawn.
    private boolean isNoDrawMapMarker(String deviceId) {
        Long mLastDrawTime = mDrawMapMarkerTimeMap.get(deviceId);
        // A device never drawn has no entry and is drawn. Example: drawn at 1000 ms, checked at
        // 1080 gives 80 ≤ 100 and is skipped; at 1101 it is drawn.
        return mLastDrawTime != null && System.currentTimeMillis() - mLastDrawTime <= 100L;
    }

    /**
     * Merges pending GPS fixes into mOsiGpsInfoMap, then draws markers for subscribed devices.
     */
    private void updateNormalGpsMarker() {
        // With no pending fixes or no subscriptions it returns before the clear below, so pending
        // fixes wait for a later call.
        if (mTempOsiGpsInfoMap.size() == 0 || mSubscribeDeviceIdList.size() == 0) {
            return;
        }
        // Merging before the loop lets the online-state lookup in addMarkIconToMap see the new
        // fixes.
        mOsiGpsInfoMap.putAll(mTempOsiGpsInfoMap);
        int currDrawMachineNum = 0;
        for (String deviceId : mTempOsiGpsInfoMap.keySet()) {
            OSIGPSInfo gpsInfo = mTempOsiGpsInfoMap.get(deviceId);
            if (!isSubscribe(deviceId)) {
                continue;
            }
            // Drops any pending alarm for this device, so the alarm flush will not draw it over
            // the normal fix.
            if (mTempOsiGpsInfoMap.containsKey(deviceId)) {
                mTmpOsiAlarmInfoMap.remove(deviceId);
            }
            if (gpsInfo == null) {
                continue;
            }
            // A throttled fix is still removed from the pending map by the clear at the end, so it
            // is not drawn until a later update arrives.
            if (isNoDrawMapMarker(deviceId)) {
                continue;
            }
            {
                addMarkIconToMap(deviceId, gpsInfo.course, gpsInfo.time, gpsInfo.getLatitude(), gpsInfo.getLongitude());
                mDrawMapMarkerTimeMap.put(deviceId, System.currentTimeMillis());
                currDrawMachineNum++;
                // The counter is raised before the test, so at most 21 markers are drawn per call;
                // the rest of the pending fixes stay merged into mOsiGpsInfoMap but are cleared
                // undrawn.
                if (currDrawMachineNum > 20) {
                    break;
                }
            }
        }
        mTempOsiGpsInfoMap.clear();
    }

    private void updateAlarmGpsMarker() {
        if (mTmpOsiAlarmInfoMap.size() == 0) {
            return;
        }
        // Merging first lets isAlarm in addMarkIconToMap treat these devices as alarmed.
        mOsiAlarmInfoMap.putAll(mTmpOsiAlarmInfoMap);
        {//报警点
            LogManager.d(TAG, "mOsiAlarmInfoMap len is " + mOsiAlarmInfoMap.size() + ", mTmpOsiAlarmInfoMap len is " + mTmpOsiAlarmInfoMap.size());
            for (String deviceId : mTmpOsiAlarmInfoMap.keySet()) {
                OSIAlarmInfo osiAlarmInfo = mTmpOsiAlarmInfoMap.get(deviceId);
                if (osiAlarmInfo == null) {
                    continue;
                }
                // The flag on the alarm object means each alarm object is drawn once, however many
                // flushes it appears in.
                if (osiAlarmInfo.isDrawMarker()) {
                    continue;
                }
                osiAlarmInfo.setDrawMarker(true);
                // This time stamp starts the 30-second expiry in checkAlarmPoint; it is set even
                // when the draw below is throttled or has no GPS entity.
                mAlarmIntervalTimeMap.put(deviceId, System.currentTimeMillis());
                if (mTmpOsiAlarmInfoMap.containsKey(deviceId)) {
                    // Removing the normal GPS info lets the alarm state govern this device until
                    // clearAlarmPoint runs.
                    mOsiGpsInfoMap.remove(deviceId);
                }
                if (isNoDrawMapMarker(deviceId)) {
                    continue;
                }
                mDrawMapMarkerTimeMap.put(deviceId, System.currentTimeMillis());
                OSIGPSInfo gpsEntity = osiAlarmInfo.gpsEntity;
                if (gpsEntity == null) {
                    continue;
                }
                addMarkIconToMap(deviceId, gpsEntity.course, gpsEntity.time, gpsEntity.latitude, gpsEntity.longitude);
                // In alarm-centre mode with no device selected, the map follows each newly drawn
                // alarm.
                if (isAlarmCenter && mCurrSelectDevId == null) {
                    setMapCenter(gpsEntity.latitude, gpsEntity.longitude);
                }
            }
        }
        mTmpOsiAlarmInfoMap.clear();
    }

    @Override
    protected void updateMapPointMsg(int isOrientation) {
        // An isOrientation of 0 flushes normal fixes; any other value flushes alarms.
        super.updateMapPointMsg(isOrientation);
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        if (isOrientation == 0)
            updateNormalGpsMarker();
        else
            updateAlarmGpsMarker();
        mCeibaiiApp.setBaiduMapMarker(mDeviceId_RmGpsPointMap);
    }

    /**
     * gpsTimeSec is in seconds, and (0, 0) is treated as no fix. No marker is drawn when the
     * device has no license, no node, or the base map is not ready.
     */
    private void addMarkIconToMap(String deviceId, int mCourse, long gpsTimeSec, double latitude, double longitude) {
        if (0.0 == latitude && 0.0 == longitude) {
            return;
        }
        initDeviceStatus();
        RMGPSPoint point = mMapDealUtils.transBdGps(latitude, longitude);
        if (mLicenseMap == null || mLicenseMap.get(deviceId) == null) {
            return;
        }
        LineState lineState = MapUtils.isOnLine(mOsiGpsInfoMap, mOnlineStatusMap, deviceId);
        boolean isWarn = MapUtils.isAlarm(mOsiAlarmInfoMap, deviceId);
        // The marker view reflects course, license, alarm state and online state.
        View bitMap = MapUtils.getBitMap(mMainActivity, deviceId, mCourse, false
                , mLicenseMap.get(deviceId), isWarn, lineState);
        {
            // Callers pass 0 to mean now, for example 12,345 ms becomes 12 s.
            if (0 == gpsTimeSec) {
                gpsTimeSec = System.currentTimeMillis() / 1000;
            }
            String mTime = DateUtils.second2Date(gpsTimeSec, 0L);
            // mAlarmName is cleared before getNewestSpeed, which sets it only for alarmed devices,
            // so normal markers carry an empty alarm name.
            mAlarmName = "";
            getNewestSpeed(deviceId, isWarn);
            int mVisibleChannel;
            Node mNode = createdNodeInfoFromNodeList(deviceId);
            if (mNode == null) {
                return;
            }
            mVisibleChannel = mNode.getChannelCount();
            String name = getGroupName(deviceId);
            RMGPSData build = new RMGPSData.RMGPSDataBuild()
                    .setVehicleID(deviceId)
                    .setVisibleChannel(mVisibleChannel)
                    .setVehicleName(mLicenseMap.get(deviceId))
                    .setTime(mTime).setSeconds(gpsTimeSec)
                    .setRMGPSPoint(point).setSpeed(kmSpeed)
                    .setAlarmName(mAlarmName).setHasAlarm(isWarn)
                    .setCourse(mCourse).setGroupName(name)
                    .build();
            // When the marker belongs to the device whose popup is open, the popup, map centre and
            // overlay follow the new fix.
            if (mCurrSelectDevId != null
                    && mCurrSelectDevId.equals(deviceId)
                    && mDeviceInfoPopWindow != null) {
                mDeviceInfoPopWindow.updateView(build);
                setMapCenter(point.latitude, point.longitude);
                addOverlay(deviceId, mLicenseMap.get(deviceId), point);
            }
            if (mBaseInfoMap == null) {
                return;
            }
            mBaseInfoMap.addMarkIconToMap(bitMap, build, false);
            // The point is recorded only after a successful draw, so devices lacking a license,
            // node or map never enter the marker map that checkGPSPoint scans.
            mDeviceId_RmGpsPointMap.put(deviceId, point);
        }
    }

    /**
     * Sets the shared fields kmSpeed and mAlarmName that addMarkIconToMap reads. The raw speed is
     * divided by 100 and truncated, so 4567 gives 45. When the needed info is missing, kmSpeed
     * keeps its prior value.
     */
    private void getNewestSpeed(String deviceId, boolean isWarn) {
        if (isWarn) {
            OSIAlarmInfo mOSIAlarmInfo = mOsiAlarmInfoMap.get(deviceId);
            if (mOSIAlarmInfo == null)
                return;
            mAlarmName = AlarmTypeUtils.getAlarmNameByType(mMainActivity, mOSIAlarmInfo.getAlarmType());
            kmSpeed = (int) (mOSIAlarmInfo.gpsEntity.speed / 100.0f);
        } else {
            OSIGPSInfo mOsiGpsInfo = mOsiGpsInfoMap.get(deviceId);
            if (StringUtil.INSTANCE.isEmpty(mAlarmName) && mOsiGpsInfo != null)
                kmSpeed = (int) (mOsiGpsInfo.speed / 100.0f);
        }
    }

    @Override
    protected void setGPSSinglePoint(String deviceId) {
        super.setGPSSinglePoint(deviceId);
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        if (mBaseInfoMap == null
                || mLicenseMap.size() == 0
                || mOnlineStatusMap == null
                || mOnlineStatusMap.size() == 0) {
            return;
        }
        if (mOsiGpsInfoMap.containsKey(deviceId)) {
            OSIGPSInfo mOsiGpsInfo = mOsiGpsInfoMap.get(deviceId);
            if (mOsiGpsInfo == null) {
                return;
            }
            RMGPSPoint mBaiduPoint = mMapDealUtils.transBdGps(mOsiGpsInfo.latitude, mOsiGpsInfo.longitude);
            setMapCenter(mBaiduPoint.latitude, mBaiduPoint.longitude);
        }
        mCeibaiiApp.setBaiduMapMarker(mDeviceId_RmGpsPointMap);
        mBaseInfoMap.setMyLocationEnabled(false);
    }

    /**
     * Selects the device and centres on it. DismissMarker is posted before the assignment because
     * its handler resets mCurrSelectDevId.
     */
    private void anmateToMapPoint(String deviceId) {
        if (mBaseInfoMap == null) {
            return;
        }
        EventBus.getDefault().post(new MsgEvent.DismissMarker());
        mCurrSelectDevId = deviceId;
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        OSIGPSInfo mOsiGpsInfo = mOsiGpsInfoMap.get(mCurrSelectDevId);
        // Without a usable fix the device stays selected but the map does not move.
        if (mOsiGpsInfo == null || (mOsiGpsInfo.latitude == 0.0 && mOsiGpsInfo.longitude == 0.0)) {
            return;
        }
        RMGPSPoint mBaiduPoint = mMapDealUtils.transBdGps(mOsiGpsInfo.latitude, mOsiGpsInfo.longitude);
        setMapCenter(mBaiduPoint.latitude, mBaiduPoint.longitude);
        addOverlay(mCurrSelectDevId, mLicenseMap.get(mCurrSelectDevId),
                new RMGPSPoint(mBaiduPoint.latitude, mBaiduPoint.longitude));
        mBaseInfoMap.peakInMap(mCurrSelectDevId);
    }

    private void addOverlay(String deviceId, String license, RMGPSPoint latLng) {
        if (mBaseInfoMap == null)
            return;
        LogManager.d(TAG, "deviceIdTv is " + deviceId);
        // The outer marker id is chosen by TextUtils.getMarkOuterId from the device's alarm,
        // online and GPS state.
        mBaseInfoMap.addOverlay(deviceId, license, TextUtils.getMarkOuterId(mOsiAlarmInfoMap, deviceId, mOnlineStatusMap, mOsiGpsInfoMap), latLng);
    }

    /**
     * Runs when an alarm expires. A device that still has normal GPS info is redrawn as a normal
     * marker stamped with the current time; otherwise its marker is removed. Devices with no
     * marker are ignored.
     */
    private void clearAlarmPoint(String deviceId) {
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        if (StringUtil.INSTANCE.isEmpty(deviceId)
                || mRmMapView == null
                || !mDeviceId_RmGpsPointMap.containsKey(deviceId)) {
            return;
        }
        // The local name shadows the field, so the field is read through this.
        OSIGPSInfo mOsiGpsInfoMap = this.mOsiGpsInfoMap.get(deviceId);
        if (mOsiGpsInfoMap != null) {
            addMarkIconToMap(deviceId,
                    mOsiGpsInfoMap.course, 0,
                    mOsiGpsInfoMap.latitude, mOsiGpsInfoMap.longitude);
        } else {
            removeMarkerById(deviceId);
        }
        mCeibaiiApp.setBaiduMapMarker(mDeviceId_RmGpsPointMap);
    }

    @Override
    protected void checkAlarmPoint() {
        // Entries 30,000 ms or older are expired. For example, drawn at 10,000 and checked at
        // 40,000 expires; checked at 39,999 it is kept. Ids still alarming are posted in
        // UpdateAlarmStatus.
        Iterator<Map.Entry<String, Long>> iterator = mAlarmIntervalTimeMap.entrySet().iterator();
        Set<String> mAlarmList = new CopyOnWriteArraySet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> next = iterator.next();
            if (System.currentTimeMillis() - next.getValue() >= MAX_ALARM_TIME) {
                // The alarm is removed before clearAlarmPoint so the redraw sees the device as not
                // alarmed.
                mOsiAlarmInfoMap.remove(next.getKey());
                clearAlarmPoint(next.getKey());
                iterator.remove();
            } else {
                mAlarmList.add(next.getKey());
            }
        }
        if (mMainActivity == null) {
            return;
        }
        EventBus.getDefault().post(new MsgEvent.UpdateAlarmStatus(mAlarmList));
    }

    @Override
    protected void checkGPSPoint() {
        // The iterator and the subscription set are taken on the calling thread and consumed on a
        // new thread. The weakly consistent ConcurrentHashMap iterator tolerates changes made
        // meanwhile.
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        Iterator<Map.Entry<String, RMGPSPoint>> mIterator = mDeviceId_RmGpsPointMap.entrySet().iterator();
        Set<String> mSubscribeIds = SharedPreferencesUtil.getInstance().getGPSSubscribe();
        dispose(checkGPSPointDisposable);
        checkGPSPointDisposable = Observable.fromCallable(() -> createdNoSubcribeSet(mIterator, mSubscribeIds))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::removeNoSubscribe, throwable -> LogManager.e("checkGPSPoint", throwable.getLocalizedMessage()));
    }

    /**
     * Runs on the main thread with the scan result, removing each marker and its map entry, then
     * storing the map back.
     */
    final void removeNoSubscribe(Set<String> noSubscribeIds) {
        for (String deviceId : noSubscribeIds) {
            removeMarkerById(deviceId);
            mDeviceId_RmGpsPointMap.remove(deviceId);
        }
        mCeibaiiApp.setBaiduMapMarker(mDeviceId_RmGpsPointMap);
    }

    private Set<String> createdNoSubcribeSet(Iterator<Map.Entry<String, RMGPSPoint>> mIterator, Set<String> mSubscribeIds) {
        Set<String> mNoSubscribeIds = new CopyOnWriteArraySet<>();
        while (mIterator.hasNext()) {
            Map.Entry<String, RMGPSPoint> mEntry = mIterator.next();
            String deviceId = mEntry.getKey();
            // A marker is kept while its device has an active alarm or is subscribed.
            if (!mOsiAlarmInfoMap.containsKey(deviceId) && !mSubscribeIds.contains(deviceId)) {
                mNoSubscribeIds.add(deviceId);
            }
        }
        return mNoSubscribeIds;
    }

    @Override
    public void onSelectedDevId(String deviceId, String linkType) {
        super.onSelectedDevId(deviceId, linkType);
        if (mBaseInfoMap == null) {
            return;
        }
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        anmateToMapPoint(deviceId);
        mBaseInfoMap.peakInMap(deviceId);
        RMGPSData mRMGPSData = getRmGpsData(deviceId,
                mOsiAlarmInfoMap, mOsiGpsInfoMap, mLicenseMap);
        if (mRMGPSData == null) {
            return;
        }
        OSIGPSInfo mOsiGpsInfo = mOsiGpsInfoMap.get(deviceId);
        if (mOsiGpsInfo != null) {
            addMarkIconToMap(deviceId, mRMGPSData.course, 0,
                    mOsiGpsInfo.latitude, mOsiGpsInfo.longitude);
        }
        // Integer.valueOf throws NumberFormatException if linkType is not numeric.
        mRMGPSData.linkType = Integer.valueOf(linkType);
        if (mDeviceInfoPopWindow != null) {
            mDeviceInfoPopWindow.dismissPwd();
        }
        mDeviceInfoPopWindow = new DeviceInfoPopWindow(mMainActivity, mRMGPSData);
        mDeviceInfoPopWindow.setOnDeviceInfoPopWndListener(this);
        mDeviceInfoPopWindow.showPopupWindow(mRmMapView);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.d(TAG, "onPause()");
        mRmMapView.onPause();
        mMainActivity.keepScreenOff();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBaseInfoMap != null) {
            float mapZoomLevel = mBaseInfoMap.getMapZoomLevel();
            SharedPreferencesUtil.getInstance().setZoomLevel(mapZoomLevel);
        }
        if (mSaveLastGpsInfo != null) {
            double latitude = mSaveLastGpsInfo.latitude;
            double longitude = mSaveLastGpsInfo.longitude;
            mSaveLastGpsInfo.setLatitude(mSaveLastLatitude);
            mSaveLastGpsInfo.setLongitude(mSaveLastLongitude);
            SharedPreferencesUtil.getInstance().putLastGpsInfo(mSaveLastGpsInfo);
            mSaveLastGpsInfo.setLatitude(latitude);
            mSaveLastGpsInfo.setLongitude(longitude);
        } else {
            SharedPreferencesUtil.getInstance().putLastGpsInfo(mSaveLastGpsInfo);
        }
    }

    @Override
    public void onDestroy() {
        // Clears markers and destroys the map view, stops the pending scan, closes the popup and
        // unregisters from EventBus.
        LogManager.v(TAG, "onDestroy()");
        super.onDestroy();
        recycleMapData();
        dispose(checkGPSPointDisposable);
        dismissPwd();
        unRegisterEventBus();
    }

    private void recycleMapData() {
        // Detaches the GPS listener and empties the application's marker map, so no stale points
        // outlive this map view.
        mMainActivity.setGPSSubscribeListener(null);
        mDeviceId_RmGpsPointMap = mCeibaiiApp.getBaiduMapMarker();
        mDeviceId_RmGpsPointMap.clear();
        mCurrSelectDevId = null;
        mCeibaiiApp.setBaiduMapMarker(mDeviceId_RmGpsPointMap);
        if (mRmMapView != null) {
            mRmMapView.onDestroy();
        }
    }

    private void dismissPwd() {
        if (mDeviceInfoPopWindow == null) {
            return;
        }
        mDeviceInfoPopWindow.dismissPwd();
    }

    /**
     * Removes both the overlay and the vehicle marker. The work goes through runOnUiThread, which
     * runs at once when already on the UI thread and is posted otherwise.
     */
    public void removeMarkerById(String deviceId) {
        if (mBaseInfoMap == null) {
            return;
        }
        if (mMainActivity == null) {
            return;
        }
        mMainActivity.runOnUiThread(() -> {
            mBaseInfoMap.removeOverlay(deviceId);
            mBaseInfoMap.removeVehicleFromMap(deviceId);
        });
    }

    @Override
    public void onMyMarkerClick(RMGPSData data) {
        if (mBaseInfoMap == null) {
            return;
        }
        EventBus.getDefault().post(new MsgEvent.DismissMarker());
        dismissPwd();
        mCurrSelectDevId = data.mVehicleID;
        initDeviceStatus();
        // When both info maps are empty, a clicked marker that is still in the marker map is
        // removed.
        if (mOsiAlarmInfoMap.size() == 0 && mOsiGpsInfoMap.size() == 0 && mDeviceId_RmGpsPointMap.containsKey(mCurrSelectDevId)) {
            removeMarkerById(mCurrSelectDevId);
        }
        setMapCenter(data.mRMGPSPoint.latitude, data.mRMGPSPoint.longitude);
        LogManager.d(TAG, "deviceIdTv is " + data.mVehicleID);
        addOverlay(mCurrSelectDevId, mLicenseMap.get(mCurrSelectDevId), data.mRMGPSPoint);
        mBaseInfoMap.peakInMap(mCurrSelectDevId);
        carLicense = mLicenseMap.get(mCurrSelectDevId);
        // A non-empty alarm name forces the popup to show the device as alarmed.
        if (StringUtil.INSTANCE.isNotEmpty(data.mAlarmName)) {
            data.isHasAlarm = true;
        }
        data.mVehicleName = carLicense;
        data.linkType = TextUtils.createdCarInfoEntityById(mCeibaiiApp, mCurrSelectDevId).getLinkType();
        mDeviceInfoPopWindow = new DeviceInfoPopWindow(mMainActivity, data);
        mDeviceInfoPopWindow.setOnDeviceInfoPopWndListener(this);
        mDeviceInfoPopWindow.showPopupWindow(mRmMapView);
    }

    private void setMapCenter(double latitude, double longitude) {
        // (0, 0) is ignored. Only while a device with GPS info is selected is the centre also kept
        // for onStop to persist.
        if (0.0 == latitude && 0.0 == longitude) {
            return;
        }
        if (mBaseInfoMap == null) {
            return;
        }
        mBaseInfoMap.setMapCenter(latitude, longitude);
        if (StringUtil.INSTANCE.isEmpty(mCurrSelectDevId)) {
            return;
        }
        // get() returns the object held in mOsiGpsInfoMap, which keeps its raw coordinates. The
        // centre below is kept apart and applied only to what onStop persists as the last position.
        mSaveLastGpsInfo = mOsiGpsInfoMap.get(mCurrSelectDevId);
        if (mSaveLastGpsInfo == null) {
            return;
        }
        mSaveLastLongitude = longitude;
        mSaveLastLatitude = latitude;
    }

    @Override
    public void onRefreshData(String vehicleId, RMGPSPoint rmPoint) {
        // Callback from the BaseInfoMap keeping the local marker map in step with points it
        // reports.
        mDeviceId_RmGpsPointMap.put(vehicleId, rmPoint);
    }

    @Override
    public void onMyMapTouch() {
        LogManager.d("onMapClick", "onMyMapTouch");
        EventBus.getDefault().post(new MsgEvent.DismissMarker());
        dismissPwd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeOuterMarker(MsgEvent.DismissMarker dismissMarker) {
        if (mBaseInfoMap != null) {
            mBaseInfoMap.removeOverlay(mCurrSelectDevId);
        }
        mCurrSelectDevId = null;
    }

    @Override
    public void recycle() {
        // Destroys the map view if one was created.
        super.recycle();
        if (mRmMapView != null) {
            mRmMapView.onDestroy();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps the screen on only while the map is visible, as onResume and onPause also do.
        super.onHiddenChanged(hidden);
        if (hidden) {
            LogManager.d(TAG, "onHiddenChanged keepScreenOff");
            mMainActivity.keepScreenOff();
        } else {
            LogManager.d(TAG, "onHiddenChanged keepScreenOn");
            mMainActivity.keepScreenOn();
        }
    }

    @Override
    public int bindLayout() {
        // The layout must contain map_layout and btn_vehicle, which initViews looks up.
        return R.layout.fragment_realtime_map;
    }
}
