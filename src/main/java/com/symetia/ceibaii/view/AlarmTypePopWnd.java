/*
 * Shows a half-screen bottom popup listing alarm types as a multi-select list, where the first
 * entry acts as "all". The list passed in is shared: item taps flip the selected flags on those
 * same entities, and OK hands that list to the refresh listener. The constructor builds the window
 * and the adapter once; later data goes through setAlarmsTypeList followed by notifyData, which
 * pushes the list into the adapter. An empty or null list leaves the content hidden.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.utils.ListViewAdapterUtils;

import java.util.LinkedList;
import java.util.List;

public class AlarmTypePopWnd extends PopupWindow implements View.OnTouchListener {
    private Activity mContext;
    private View mContentView;
    /**
     * Index 0 must be the "all" entry; getItemMethod and isAllSelected treat it apart from the
     * rest.
     */
    private LinkedList<AlarmEntity> mAlarmsList;
    private OnRefreshOnListener onRefreshOnListener;
    private CommonAdapter<AlarmEntity> mAlarmTypeAdapter;

    public AlarmTypePopWnd(Activity context, LinkedList<AlarmEntity> alarms) {
        mContext = context;
        mAlarmsList = alarms;
        initPopupWindow();
    }

    /**
     * Creates the adapter only on the first call, bound to the list held at that time; later calls
     * leave it as it is.
     */
    private void setAlarmTypeAdapter(ListView mList) {
        if (mAlarmTypeAdapter == null) {
            mAlarmTypeAdapter = new CommonAdapter<AlarmEntity>(
                    mContext, mAlarmsList, R.layout.alarm_choice_item) {
                @Override
                public void convert(ViewHolder holder, AlarmEntity alarmEntity, int position) {
                    TextView tvAlarmType = (TextView) holder.getConvertView().findViewById(R.id.item_alarm_name);
                    ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.select_icon);

                    tvAlarmType.setText(alarmEntity.getAlarmName());
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // check icon shows.
                    imageView.setVisibility(alarmEntity.isSelected() ? View.VISIBLE : View.INVISIBLE);
                }
            };

            mList.setAdapter(mAlarmTypeAdapter);
        }
    }

    /**
     * Only swaps the field; the adapter keeps showing the old data until notifyData is called.
     */
    public void setAlarmsTypeList(LinkedList<AlarmEntity> alarmsLists){
        mAlarmsList = alarmsLists;
    }


    private void initPopupWindow() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.activity_window_alarmtype, null, false);
        ListView mList = (ListView) mContentView.findViewById(R.id.pop_listview);
        ListViewAdapterUtils.getListViewHeigth(mList);
        setContentView(mContentView);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        setWidth(screenWidth);
        // For example, a 1920 px screen height gives a 960 px popup.
        setHeight((int) (screenHeight * 0.5));// 设置弹出窗口的高
        setOutsideTouchable(true);// 设置弹出窗口外可点击
        setFocusable(true);// 获取焦点
        setBackgroundDrawable(new BitmapDrawable());// 设置背景
        setAnimationStyle(R.style.deviceInfoPopWindow);

        Button btnPopOk = (Button) mContentView.findViewById(R.id.btn_pop_ok);
        Button btnCanner = (Button) mContentView.findViewById(R.id.btn_pop_cancle);
        // Hides the whole content when there is nothing to choose; notifyData makes it visible
        // again once a non-empty list arrives.
        if (mAlarmsList == null || mAlarmsList.size() == 0) {
            mContentView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
        }
        setAlarmTypeAdapter(mList);

        btnPopOk.setOnClickListener(v -> {
            // setOnRefreshOnListener must be called before OK is pressed, since the field is used
            // without a check; the popup stays open after OK.
            onRefreshOnListener.onRefreshData(mAlarmsList);
        });
        btnCanner.setOnClickListener(v -> dismiss());

        mList.setOnItemClickListener((parent , view , position, id )->{
            // Rows map by position to the list, but the tap is handled by name, so every entry
            // sharing that name toggles.
            AlarmEntity alarmEntity = mAlarmsList.get(position);
            getItemMethod(alarmEntity.getAlarmName());
        });

        notifyData();
        this.update();
    }


    /**
     * Example with [all, A, B], all three selected: tapping B clears B, isAllSelected then finds B
     * unselected and clears "all"; tapping "all" afterward sets it and copies true to A and B.
     */
    private void getItemMethod(String name) {
        // Compares with the localized "all" string, so the first entry's name must equal it for
        // the select-all branch to run.
        if (mContext.getResources().getString(R.string.alarmtype_all).equals(name)) {
            mAlarmsList.get(0).setSelected(!mAlarmsList.get(0).isSelected());
            for (int i = 1 ; i < mAlarmsList.size(); i++){
                mAlarmsList.get(i).setSelected(mAlarmsList.get(0).isSelected());
            }
        } else {
            for (int i = 0 ; i < mAlarmsList.size(); i++){
                if (mAlarmsList.get(i).getAlarmName().equals(name)){
                    mAlarmsList.get(i).setSelected(!mAlarmsList.get(i).isSelected());
                }
            }
            mAlarmsList.get(0).setSelected(isAllSelected(mAlarmsList));
        }
        notifyData();
    }

    /**
     * Does nothing on null or empty; otherwise relies on the adapter created in initPopupWindow.
     */
    public void notifyData() {
        if (mAlarmsList == null || mAlarmsList.size() == 0) {
            return;
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mAlarmTypeAdapter.setDatas(mAlarmsList);
            mAlarmTypeAdapter.notifyDataSetChanged();
        }
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Checks entries from index 1 on and returns true only when there is at least one and all are
     * selected; a list holding only the "all" entry gives false.
     */
    private boolean isAllSelected(List<AlarmEntity> alarmsList) {
        boolean isAllSelected = false;
        for (int i = 1; i < alarmsList.size(); i++) {
            if (!alarmsList.get(i).isSelected()) {
                return false;
            }
            isAllSelected = true;
        }
        return isAllSelected;
    }

    public void setOnRefreshOnListener(OnRefreshOnListener onRefreshOnListener) {
        this.onRefreshOnListener = onRefreshOnListener;
    }

    /**
     * Dismisses on any touch while showing and returns false so the touched view still handles the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.isShowing()) {
            this.dismiss();
        }

        return false;
    }


    /**
     * Receives the shared list with its current selected flags.
     */
    public interface OnRefreshOnListener {
        void onRefreshData(List<AlarmEntity> alarmEntityList);
    }
}
