/*
 * Adapts a list of AlarmEntity objects into list rows using two layouts. Unhandled alarms get a
 * draggable row when the user holds the handle-alarm power; every other alarm gets a plain row.
 * Every DragView the adapter inflates is kept, so opening one row can close the others. Row
 * clicks, ignore, map and playback actions go to an OnAlarmHandleListener, which must be set
 * before the user interacts with a row. The server version check runs once, in the constructor.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.listener.OnAlarmHandleListener;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.ceibaii.view.DragView;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmListAdapter extends BaseAdapter {

    private static final String TAG = "AlarmListAdapter";


    /**
     * alarm list
     */
    private List<AlarmEntity> mAlarmList;


    private Context mContext;
    /**
     * Fixed at construction time, so a later change of server version is not picked up by this
     * adapter.
     */
    private boolean isNewServer;
    private OnAlarmHandleListener onAlarmHandleListener;

    private UserPower mUserPower;
    /**
     * Gets one entry each time a draggable row is inflated and never loses any. Indices follow
     * creation order, not list positions.
     */
    private List<DragView> mDragViewsList = new CopyOnWriteArrayList<>();


    public AlarmListAdapter(Context context, List<AlarmEntity> list) {
        this.mContext = context;
        this.mAlarmList = list;
        mUserPower = UserPower.getInstance();
        // True when the server version's value is greater than OLD_VERSION's value.
        isNewServer = ServerUtils.getInstance().getVersionType().getValue() > VersionType.OLD_VERSION.getValue();
    }


    public void setAdapterList(List<AlarmEntity> list) {
        this.mAlarmList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return null == mAlarmList ? 0 : mAlarmList.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the draggable layout and type 1 is the plain one. The ListView only hands back
        // a convertView of the same type, so a recycled view matches the layout that getView would
        // inflate.
        return !mAlarmList.get(position).isHandle() && mUserPower.isHandleAlarm() ? 0 : 1;
    }


    /**
     * Unhandled alarms get a draggable item when the user may handle alarms; the playback and map
     * buttons are shown depending on server version, permission and GPS data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogManager.v("AlarmListAdapter", "" + mAlarmList.size());
        LogManager.v(TAG, "[getView]position =" + position);
        ViewHolder holder;
        final AlarmEntity entity = mAlarmList.get(position);
        boolean isHandle = entity.isHandle();
        boolean isHandleAlarm = mUserPower.isHandleAlarm();
        if (convertView == null) {
            holder = new ViewHolder();
            // Same condition as getItemViewType, so the inflated layout agrees with the view type.
            if (!isHandle && isHandleAlarm) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.alarm_list_item, parent, false);
                holder.dragView = (DragView) convertView.findViewById(R.id.drag_view);
                mDragViewsList.add(holder.dragView);
                holder.dragView.setOnDragStateListener(new DragView.DragStateListener() {
                    @Override
                    public void onOpened(DragView dragView) {
                        // closeDrag works on list indices, so the opened row's own index is kept.
                        closeDrag(mDragViewsList.indexOf(dragView));
                        LogManager.d(TAG, String.valueOf(dragView.isOpen()));
                    }

                    @Override
                    public void onClosed(DragView dragView) {
                        LogManager.d(TAG, String.valueOf(dragView.isOpen()));
                    }

                    @Override
                    public void onForegroundViewClick(DragView dragView, View foregroundView) {
                        // The tag is the position set during binding below, unboxed from Integer,
                        // so it always refers to the row's current alarm.
                        int tag = (int) dragView.getTag();
                        // No index equals -1, so this closes every open row.
                        closeDrag(-1);
                        onAlarmHandleListener.onItemClick(tag);
                    }

                    @Override
                    public void onBackgroundViewClick(DragView dragView, View backgroundView) {
                        int tag = (int) dragView.getTag();
                        // A tap on the revealed background view ignores the alarm at this row's
                        // position.
                        onAlarmHandleListener.onIgnore(tag);
                    }
                });
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_alarm_list_item, parent, false);
            }

            holder.deviceIdTv = (TextView) convertView.findViewById(R.id.alm_list_deviceid_item_tv);
            holder.alarmTypeTv = (TextView) convertView.findViewById(R.id.alm_list_alarmtype_item_tv);
            holder.almTimeTv = (TextView) convertView.findViewById(R.id.alm_list_alt_time_item_tv);

            holder.goPlaybackBtn = (Button) convertView.findViewById(R.id.btn_alarm_video);
            holder.goMapBtn = (Button) convertView.findViewById(R.id.btn_alarm_map);
            holder.alarmDescTv = (TextView) convertView.findViewById(R.id.alm_list_alarmtype_item_detail);
            holder.alarmStatusIv = (ImageView) convertView.findViewById(R.id.tv_alarm_status);
            // The holder rides on the view, so the findViewById lookups happen only once per
            // inflated row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Plain rows have no DragView. Closing a recycled draggable row stops it from showing as
        // open for a different alarm.
        if (!isHandle && isHandleAlarm && holder.dragView != null) {
            holder.dragView.setTag(position);
            holder.dragView.close();
        }


        OSIAlarmInfo osiAlarm = entity.getOSIAlarmInfo();
        // Uses the device id when the alarm has no name.
        holder.deviceIdTv.setText(StringUtil.INSTANCE.isEmpty(entity.getAlarmName()) ? osiAlarm.deviceId : entity.getAlarmName());

        holder.alarmTypeTv.setText(AlarmTypeUtils.getAlarmNameByType(mContext, entity.getAlarmType()));

        // playback button
        holder.goPlaybackBtn.setVisibility(isNewServer && mUserPower.isDevicePaly()
                                                  && VersionHolder.INSTANCE.getTab().showPlayBack() ? View.VISIBLE : View.GONE);
        // map button
        if (osiAlarm != null && osiAlarm.getGpsEntity() != null && osiAlarm.getGpsEntity().isExistGps() && isNewServer && VersionHolder.INSTANCE.getTab().showPlayBack()) {
            holder.goMapBtn.setVisibility(View.VISIBLE);
        } else {
            holder.goMapBtn.setVisibility(View.INVISIBLE);
        }


        // Listeners are set again on every bind so they point at this row's current entity and
        // position.
        holder.goMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlarmHandleListener.onMapClick(entity);
            }
        });


        // alarm details
        String alarmDesc = (osiAlarm == null || osiAlarm.getAlarmDesc() == null) ? "" : osiAlarm.getAlarmDesc();
        holder.alarmDescTv.setText(alarmDesc);

        // alarm time
        holder.almTimeTv.setText(DateUtils.second2Date((osiAlarm == null ? 0L : (long) osiAlarm.getAlarmTime()), 0L));

        // playback button event
        holder.goPlaybackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playback callback gets the position, while the map callback gets the entity
                // itself.
                onAlarmHandleListener.onBackVideoClick(position);
            }
        });


        holder.alarmStatusIv.setImageResource(isHandle ? R.drawable.deal_status_processed : R.drawable.deal_status_unprocessed);
        return convertView;
    }

    public void setOnAlarmHandleListener(OnAlarmHandleListener onAlarmHandleListener) {
        this.onAlarmHandleListener = onAlarmHandleListener;
    }

    /**
     * Animates closed each open DragView whose index in mDragViewsList differs from exceptPos. For
     * example, with views [A, B, C] and B just opened, exceptPos is 1, so A and C close if they
     * are open.
     */
    public void closeDrag(int exceptPos) {
        for (int i = 0; i < mDragViewsList.size(); i++) {
            if (mDragViewsList.get(i).isOpen() && i != exceptPos) {
                mDragViewsList.get(i).closeAnim();
            }
        }

    }


    @Override
    public Object getItem(int position) {
        // Rows read mAlarmList directly, so no item object is handed out here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * dragView stays null for plain rows; the other fields are filled in for both layouts.
     */
    class ViewHolder {
        private DragView dragView;
        private TextView deviceIdTv;
        private TextView alarmTypeTv;
        private TextView almTimeTv;
        private Button goPlaybackBtn;
        private Button goMapBtn;
        private TextView alarmDescTv;
        private ImageView alarmStatusIv;
    }
}
