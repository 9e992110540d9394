package com.symetia.ceibaii.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度
 */
public class ListViewAdapterUtils {

    /**
     * Sets the list's height to the height of all its rows and dividers, so a list inside a
     * scrolling parent shows every row.
     *
     * @return that height in pixels; 0 while the list has no adapter
     */
    public static int getListViewHeigth(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        if (params != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
        return height;
    }
}
