/*
 * Builds a map info window for one alarm point. The constructor inflates the layout once and fills
 * the time, alarm name and location from the given GPS data, but does not show it. showInfoWindow
 * refills the same view and hands it to the BaseInfoMap anchored at the point, first hiding any
 * window this object already shows. Tapping the window hides it again.
 */
package com.symetia.ceibaii.evidence.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;

/**
 * 类名：EvidenceAlarmDetailPwn
 * 功能：地图PopWnd信息窗口弹出管理
 */

public class EvidenceAlarmDetailPwn {
    private final static String TAG = "EvidenceAlarmDetailPwn";
    private BaseInfoMap mBaseInfoMap;
    private Activity mContext;
    //Alarm Info
    private TextView mAlarmTimeText;
    private TextView mAlarmNameText;
    private TextView mLocationText;
    private View   view;
    /**
     * Tracks only the show and hide calls made through this object, so it stays true if the map
     * closes the window some other way.
     */
    private boolean isShowing = false;


    public EvidenceAlarmDetailPwn(Activity _mainActivity, BaseInfoMap baseInfoMap,
                                  RMGPSData evidenceData) {
        super();
        this.mBaseInfoMap = baseInfoMap;
        this.mContext = _mainActivity;
        init(evidenceData);
    }

    @SuppressLint("InflateParams")
    private void init(RMGPSData data) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given because the view is handed to the map to place rather than added to a
        // layout here.
        view = inflater.inflate(R.layout.evidence_alarm_detail, null);
        View mapInfoView = view.findViewById(R.id.lay_evalarm_detail);
        // A tap anywhere on the window's root layout closes it through hideInfoWindow, which also
        // clears isShowing.
        mapInfoView.setOnClickListener(view -> hideInfoWindow());
        initViews(data);
    }

    private void initViews(RMGPSData evidenceData) {
        mAlarmTimeText = (TextView) view.findViewById(R.id.tv_evidence_alarm_time);
        mAlarmNameText = (TextView) view.findViewById(R.id.tv_evidence_alarm_name);
        mLocationText = (TextView) view.findViewById(R.id.tv_evidence_alarm_location);
        updateMapDetailView(evidenceData);
    }

    private void updateMapDetailView(RMGPSData rmgpsData) {
        RMGPSPoint rmgpsPoint = rmgpsData.mRMGPSPoint;
        mAlarmTimeText.setText(rmgpsPoint.getGpsTime());
        // The numeric alarm type is turned into a display name with the activity as context for
        // resources.
        mAlarmNameText.setText(AlarmTypeUtils.getAlarmNameByType(mContext,rmgpsPoint.getAlarmType()));
        mLocationText.setText(rmgpsPoint.getLocation());
    }

    public void showInfoWindow(RMGPSData rmgpsData) {
        updateInfoWindow(rmgpsData);
        isShowing = true;
        LogManager.d(TAG, "rmgpsData is " + rmgpsData.toString());
    }

    public void hideInfoWindow() {
        isShowing = false;
        mBaseInfoMap.hideInfoWindow();
    }


    private void updateInfoWindow(RMGPSData rmgpsData) {
        RMGPSPoint rmgpsPoint = rmgpsData.mRMGPSPoint;
        // The old window is closed before the view is refilled and shown again, so the map holds
        // one window at the new point.
        if (isShowing) {
            hideInfoWindow();
        }
        updateMapDetailView(rmgpsData);
        mBaseInfoMap.showInfoWindow(view, rmgpsPoint);
        isShowing = true;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
