/*
 * Reads the shown alarm list by asking its adapter for every row view directly, so rows off screen
 * are read as well. Each row becomes five strings in a fixed order that the tests index by
 * position: plate, time, type name, description, and state.
 */
package com.symetia.ceibaii.datacenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.phone.PhoneDriver;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every row of the shown alarm list as its adapter draws it: plate, time, type name, description
 * and "processed" or "unprocessed" from the state icon.
 */
final class AlarmRows {

    /**
     * The class has only static helpers, so it is never instantiated.
     */
    private AlarmRows() {
    }

    static List<List<String>> of(PhoneDriver phone) {
        // The pull-to-refresh wrapper holds the real ListView whose adapter fills the rows.
        ListView list = ((PullToRefreshListView) phone.view("all_alarm_listview")).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the reused view makes the adapter build a fresh row for each index.
            View row = adapter.getView(i, null, list);
            ImageView state = row.findViewById(R.id.tv_alarm_status);
            // The state comes from the resource id Robolectric recorded for the icon's drawable.
            // Any icon other than the processed one counts as unprocessed.
            boolean processed = shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.deal_status_processed;
            rows.add(List.of(text(row, R.id.alm_list_deviceid_item_tv), text(row, R.id.alm_list_alt_time_item_tv),
                    text(row, R.id.alm_list_alarmtype_item_tv), text(row, R.id.alm_list_alarmtype_item_detail),
                    processed ? "processed" : "unprocessed"));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
