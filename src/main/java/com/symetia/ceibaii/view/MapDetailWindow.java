/*
 * Builds a detail panel for one GPS record, showing vehicle name, time, longitude, latitude, speed
 * and alarm, and hands the panel to a BaseInfoMap to display at the record's point. The
 * constructor inflates the layout, reads the speed unit from preferences once, and fills the text
 * views. updateInfoWindow is the main path: if the panel is flagged as showing it is hidden, the
 * fields are refilled, and the panel is shown at the record's point unless that point is null. The
 * isShowing flag tracks this state, and tapping the panel hides it.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;

public class MapDetailWindow {
    private static final String TAG = MapDetailWindow.class.getSimpleName();
    private Activity mContext;
    private View view;
    private TextView mNameText;
    private TextView mTimeText;
    private TextView mLngText;
    private TextView mLatText;
    private TextView mSpeedText;
    private TextView mAlarmText;
    private String mSpeedUnit = "KM/H";
    private boolean isShowing = false;
    /**
     * Map that places and removes the panel; every show and hide goes through it.
     */
    private BaseInfoMap mBaseInfoMap;
    private LinearLayout mAlarmLay;

    public MapDetailWindow(Activity context, BaseInfoMap baseInfoMap, RMGPSData rmgpsData) {
        mBaseInfoMap = baseInfoMap;
        mContext = context;
        init(rmgpsData);
    }

    private void init(RMGPSData rmgpsData) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.map_detail_window, null);
        // Tapping anywhere on the panel root hides it and clears the flag.
        view.findViewById(R.id.lay_infowindow).setOnClickListener(v -> hideInfoWindow());
        // Read only here, so a unit change made later only takes effect in a new window.
        mSpeedUnit = SharedPreferencesUtil.getInstance().getSpeedUnit();
        initViews(rmgpsData);
    }

    private void initViews(RMGPSData rmgpsData) {
        //车牌号
        mNameText = view.findViewById(R.id.tv_map_detail_name);
        //定位时间
        mTimeText = view.findViewById(R.id.tv_map_detail_time);
        //经度
        mLngText = view.findViewById(R.id.tv_map_detail_longitude);
        //纬度
        mLatText = view.findViewById(R.id.tv_map_detail_latitude);
        //速度
        mSpeedText = view.findViewById(R.id.tv_map_detail_speed);
        //报警
        mAlarmText = view.findViewById(R.id.tv_map_detail_alarm);
        mAlarmLay = view.findViewById(R.id.lay_alarm);
        updateMapDetailView(rmgpsData);
    }

    /**
     * Refills the views but does not show or move the panel.
     */
    public void updateMapDetailView(RMGPSData rmgpsData) {
        mNameText.setText(rmgpsData.mVehicleName);
        mTimeText.setText(rmgpsData.mTime);
        mLngText.setText(TextUtils.retainFiveDecimal(rmgpsData.mRMGPSPoint.getLongitude()));
        mLatText.setText(TextUtils.retainFiveDecimal(rmgpsData.mRMGPSPoint.getLatitude()));
        // With unit "KM/H" and a speed of 100, this gives "100KM/H". With any other unit it gives
        // the km2Pm result followed by "MPH".
        String speed = "KM/H".equals(mSpeedUnit) ? rmgpsData.mSpeed + "KM/H" : TextUtils.km2Pm(rmgpsData.mSpeed) + "MPH";
        mSpeedText.setText(speed);
        // The alarm row is hidden only when the name is empty and the type is 0. For example, an
        // empty name with type 3 keeps the row and shows the name that AlarmTypeUtils gives for
        // type 3.
        boolean isHideAlarm = StringUtil.INSTANCE.isEmpty(rmgpsData.mAlarmName)
                && rmgpsData.mAlarmType == 0;
        mAlarmLay.setVisibility(isHideAlarm ? View.GONE : View.VISIBLE);
        mAlarmText.setText(StringUtil.INSTANCE.isEmpty(rmgpsData.mAlarmName)
                ? AlarmTypeUtils.getAlarmNameByType(mContext, rmgpsData.mAlarmType)
                : rmgpsData.mAlarmName);
    }

    public void showInfoWindow(RMGPSData rmgpsData) {
        // Because the flag is set first, updateInfoWindow always calls hideInfoWindow before
        // showing. If the point is null, the flag ends up false.
        isShowing = true;
        updateInfoWindow(rmgpsData);
        LogManager.d(TAG, "rmgpsData is " + rmgpsData.toString());
    }

    public void hideInfoWindow() {
        isShowing = false;
        mBaseInfoMap.hideInfoWindow();
    }

    public void updateInfoWindow(RMGPSData rmgpsData) {
        if (rmgpsData == null)
            return;
        RMGPSPoint rmGPSPoint = rmgpsData.mRMGPSPoint;
        // Hides the previous panel so the map never holds two at once.
        if (isShowing)
            hideInfoWindow();
        updateMapDetailView(rmgpsData);
        if (rmGPSPoint == null) {
            return;
        }
        // Shown only when a point exists, and the flag is set only after that.
        mBaseInfoMap.showInfoWindow(view, rmGPSPoint);
        isShowing = true;
    }

    public boolean isShowing() {
        return isShowing;
    }

}
