/*
 * Shows one alarm's vehicle as a marker on a map. doBusiness reads the alarm from the launching
 * intent, and initViews builds the map view and attaches it to the layout. The map helper is set
 * up in onResume for Baidu maps, or in onMyMapReady for other map types. That setup installs the
 * listeners and places a centred marker. Tapping the marker opens a detail window, which is shown
 * again when the map status changes and hidden when the map is touched.
 */
package com.symetia.ceibaii.datacenter.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.MapManager;
import com.symetia.ceibaii.view.MapDetailWindow;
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

/**
 * 介绍: 数据中心Map
 */
public class DataCenterMapActivity extends BaseActivity
        implements OnMyMarkerClickListener, RmMapView.OnMyMapReadyListener, RmMapView.onMapStatusChangeListener, RmMapView.OnMyMapTouchListener {

    private static final String TAG = "DataCenterMapActivity";
    /**
     * Extras key under which the alarm object is expected.
     */
    private static final String OSIALARMINFO = "OSIALARMINFO";

    private RmMapView mRmMapView;
    private BaseInfoMap mBaseInfoMap;

    private OSIAlarmInfo mOsiAlarmInfo;
    private RMGPSData mRmgpsData;
    private MapDetailWindow mMapDetailWindow;
    private boolean isBaiduMap;


    @OnClick(R.id.header_left_iv)
    public void dataCenter(View view) {
        finish();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_alarm_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {
        // Read once here; onResume uses it to choose between immediate setup and waiting for the
        // map-ready callback.
        isBaiduMap = mCeibaiiApp.isThisBaiduMap();
        FrameLayout map_alarm_layout = (FrameLayout) this.findViewById(R.id.map_alarm_layout);
        mRmMapView = new MapManager().getRmMapView(this);
        // -1 is MATCH_PARENT for both width and height, so the map fills the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        mRmMapView.setLayoutParams(layoutParams);
        map_alarm_layout.addView(mRmMapView);
        // Passes the saved state into the map view's own lifecycle; onResume, onPause and
        // onDestroy are forwarded the same way.
        mRmMapView.onCreate(savedInstanceState);
        mRmMapView.setVisibility(View.VISIBLE);
    }

    @Override
    public void doBusiness(Context mContext) {
        Bundle bundle = getIntent().getExtras();
        // Assumes the intent carries extras holding the alarm under OSIALARMINFO.
        mOsiAlarmInfo = (OSIAlarmInfo) bundle.getSerializable(OSIALARMINFO);
    }


    private void addMarkToMap() {
        // All three must be present; mBaseInfoMap is only set in initBaseInfoMap, which is why
        // this method is called from there.
        if (mOsiAlarmInfo == null || mOsiAlarmInfo.gpsEntity == null || mBaseInfoMap == null)
            return;
        OSIGPSInfo alarmGps = mOsiAlarmInfo.getGpsEntity();
        // Any non-zero alarmType draws the icon as an alarm.
        boolean isAlarm = mOsiAlarmInfo.alarmType != 0;
        View bitView = MapUtils.getBitMap(this, mOsiAlarmInfo.mVehicleName, alarmGps.course, false, "", isAlarm, LineState.ONLINE);
        LogManager.d(TAG, "bitView is " + bitView);
        if (bitView == null)
            return;

        mRmgpsData = new RMGPSData();
        mRmgpsData.mVehicleID = mOsiAlarmInfo.getDeviceId();
        mRmgpsData.mVehicleName = mOsiAlarmInfo.mVehicleName;
        mRmgpsData.gpsTime = mOsiAlarmInfo.alarmTime;
        mRmgpsData.mTime = DateUtils.second2Date(mOsiAlarmInfo.alarmTime, 0L);
        mRmgpsData.mAlarmType = mOsiAlarmInfo.alarmType;
        // Speed is in hundredths of km/h; it is truncated to whole km/h for display.
        mRmgpsData.mSpeed = (int) (alarmGps.speed / 100);
        // Without GPS, no marker is added or centred, and mRmgpsData keeps its fields but no
        // point.
        if (alarmGps.isExistGps()) {
            // The converted point is both stored on the marker data and used as the map centre.
            RMGPSPoint rmgpsPoint = mMapDealUtils.transBdGps(alarmGps.latitude, alarmGps.longitude);
            mRmgpsData.mRMGPSPoint = rmgpsPoint;
            mBaseInfoMap.addMarkIconToMap(bitView, mRmgpsData, true);
            mBaseInfoMap.setMapCenter(rmgpsPoint.latitude, rmgpsPoint.longitude);
        } else {
            return;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mRmMapView.onResume();
        // On Baidu maps the helper is set up at once on each resume; other maps wait for
        // onMyMapReady.
        if (isBaiduMap) {
            initBaseInfoMap();
        } else {
            mRmMapView.setOnMapReadyListener(this);
        }
    }


    @Override
    public void onMyMapReady() {
        initBaseInfoMap();
    }

    private void initBaseInfoMap() {
        mBaseInfoMap = mRmMapView.getBaseInfoMapUtil();
        mBaseInfoMap.setMapDrawType(1);
        mBaseInfoMap.setMyLocationEnabled(true);
        // Starts at the minimum zoom level the map reports.
        mBaseInfoMap.setMapZoomLevel(mBaseInfoMap.getMinZoomLevel());
        mRmMapView.setOnMapStatusChangeListener(this);
        mRmMapView.setOnMyMarkerClickListener(this);
        mRmMapView.setOnMyMapTouchListener(this);

        // Must come after mBaseInfoMap is assigned, otherwise addMarkToMap returns early.
        addMarkToMap();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mRmMapView.onDestroy();
        // Hides any open detail window as the activity is destroyed.
        if (mMapDetailWindow != null) mMapDetailWindow.hideInfoWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRmMapView.onPause();
    }


    @Override
    public void onMyMarkerClick(RMGPSData rmGpsData) {
        // Marker clicks that arrive before the map helper is set up are ignored.
        if (mBaseInfoMap == null) return;
        //弹出Window
        mMapDetailWindow = new MapDetailWindow(this, mBaseInfoMap, rmGpsData);
        mMapDetailWindow.showInfoWindow(rmGpsData);
    }

    @Override
    public void onMapStatusChange() {
        if (mMapDetailWindow != null && mMapDetailWindow.isShowing()) {
            // Shows the open window again for the alarm's own marker data, not for the data passed
            // when the marker was clicked.
            mMapDetailWindow.showInfoWindow(mRmgpsData);
        }
    }

    @Override
    public void onMyMapTouch() {
        if (mMapDetailWindow != null && mMapDetailWindow.isShowing()) {
            // Any touch on the map closes an open window.
            mMapDetailWindow.hideInfoWindow();
        }
    }

}
