/*
 * Lists ChannelInfo entries as rows that read "snapshot channel label + channel" and shows a
 * select icon only on the row whose position equals index. Each row's text view carries a tag map
 * with its position and the type string given to the constructor.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.ChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCaptureListAdapter extends BaseAdapter {
    private static final String TAG = "MapCaptureAdapter";

    /**
     * Position of the selected row, 0 by default; setIndex does not redraw by itself.
     */
    private int index = 0;
    private Context context;
    private List<ChannelInfo> mChannelInfos;
    private String type;

    public MapCaptureListAdapter(Context context,List<ChannelInfo> channelInfos,String type) {
        this.context = context;
        this.mChannelInfos = channelInfos;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (mChannelInfos == null) {
            return 0;
        }
        return mChannelInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers must read mChannelInfos by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.map_capture_list_item,
                    null);
            holder = new ViewHolder();

            holder.itemText = (TextView) convertView
                    .findViewById(R.id.map_cap_list_item_tv);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.select_icon);
            holder.mLayView = convertView
                    .findViewById(R.id.alm_ul);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches so recycled rows do not keep an old selection mark.
        if (index == i) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        if(mChannelInfos.size() > 0) {
            holder.itemText.setText(String.format("%s%s",
                    context.getString(R.string.map_snapshot_channel), mChannelInfos.get(i).getChannel()));
        }

        // A new map is built on every bind, so the tag always holds this row's current position.
        Map<String,Object> map = new HashMap<>();
        map.put("position",i);
        map.put("type",type);
        holder.itemText.setTag(map);
        return convertView;
    }

    private final class ViewHolder {
        private TextView itemText;
        private ImageView selectIcon;
        private View mLayView;
    }
}
