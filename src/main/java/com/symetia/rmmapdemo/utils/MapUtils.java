package com.symetia.rmmapdemo.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.rmmapdemo.R;
import com.symetia.rmmapdemo.entity.LineState;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;

import java.util.Map;

/**
 * The vehicle icon of the maps and the vehicle states it shows.
 */
public class MapUtils {

    private MapUtils() {
    }

    /**
     * Builds the icon view of a vehicle: an arrow turned to its course, red for an alarm, else
     * green online and grey offline or unknown, with an optional label above it. Draw it into a
     * bitmap with {@link FileUtils#convertViewToBitmap(View)}.
     *
     * @param name       the vehicle, used as the view's description
     * @param course     course in hundredths of a degree, 0 north, clockwise
     * @param isSelected true draws the arrow larger
     * @param label      text above the arrow, none when empty
     */
    public static View getBitMap(Activity activity, String name, int course, boolean isSelected,
                                 String label, boolean isAlarm, LineState lineState) {
        View view = activity.getLayoutInflater().inflate(R.layout.rmmap_vehicle_marker, null);
        view.setContentDescription(name);

        int colorId;
        if (isAlarm) {
            colorId = R.color.rmmap_alarm;
        } else if (lineState == LineState.ONLINE) {
            colorId = R.color.rmmap_online;
        } else {
            colorId = R.color.rmmap_offline;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.rmmap_marker_icon);
        icon.setColorFilter(ContextCompat.getColor(activity, colorId));
        icon.setRotation(course / 100f);
        if (isSelected) {
            icon.setScaleX(1.25f);
            icon.setScaleY(1.25f);
        }

        TextView labelText = (TextView) view.findViewById(R.id.rmmap_marker_label);
        if (TextUtils.isEmpty(label)) {
            labelText.setVisibility(View.GONE);
        } else {
            labelText.setText(label);
        }
        return view;
    }

    /**
     * @param gpsMap    last positions by device id
     * @param statusMap online states by device id, as the server reports them
     * @return the reported state; without any reported state a vehicle with a position counts as
     * online
     */
    public static LineState isOnLine(Map<String, OSIGPSInfo> gpsMap, Map<String, Integer> statusMap,
                                     String deviceId) {
        if (statusMap != null && !statusMap.isEmpty()) {
            Integer status = statusMap.get(deviceId);
            return (status != null && status == LineState.ONLINE.get()) ? LineState.ONLINE : LineState.OFFLINE;
        }
        if (gpsMap != null && gpsMap.containsKey(deviceId)) {
            return LineState.ONLINE;
        }
        return LineState.UNKNOW;
    }

    /**
     * @return true while the device has an alarm in the map
     */
    public static boolean isAlarm(Map<String, OSIAlarmInfo> alarmMap, String deviceId) {
        return alarmMap != null && alarmMap.containsKey(deviceId);
    }
}
