package com.symetia.rmmapdemo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.symetia.rmmapdemo.R;
import com.symetia.rmmapdemo.utils.FileUtils;

/**
 * Views of the map's cluster icons.
 */
public class ViewUtil {

    private final Context mContext;

    public ViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * @param count       the number of vehicles in the cluster
     * @param drawableRes the background of the icon
     * @return a round icon showing the count
     */
    public View getClusterView(int count, int drawableRes) {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.rmmap_cluster_size);
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(drawableRes);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(size);
        textView.setMinHeight(size);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(String.valueOf(count));
        return textView;
    }

    public Bitmap createClusterDrawableFromView(View view) {
        return FileUtils.convertViewToBitmap(view);
    }
}
