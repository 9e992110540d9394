/*
 * Builds a full-width popup that shows one alarm's name, type label and description, and lets the
 * user either confirm handling with a typed remark or cancel. The constructor inflates the layout,
 * sizes and configures the window, then fills the views from the entity. The buttons report back
 * only through the listener set with setOnAlarmDealListener, which may be attached after
 * construction because each click reads the field at that moment. showPopupWindow toggles between
 * showing the window centred and dismissing it.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.utils.AlarmTypeUtils;
import com.symetia.ceibaii.utils.StringUtil;

public class AlarmDealWindow extends PopupWindow {
    private View mAlarmDealView;

    /**
     * Host activity, used for the inflater, screen metrics, resources and the window whose alpha
     * backgroundAlpha changes.
     */
    private Activity mContext;
    private OnAlarmDealListener onAlarmDealListener;

    public AlarmDealWindow(Activity context, AlarmEntity entity) {
        this.mContext = context;
        init(entity);
    }

    private void init(AlarmEntity entity) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlarmDealView = inflater.inflate(R.layout.map_layout_map_market_window,
                null);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        this.setContentView(mAlarmDealView);
        this.setWidth(screenWidth);
        // Height is the sum of fixed dimension resources from getViewHeight, not the screen
        // height, truncated to whole pixels.
        this.setHeight((int) getViewHeight());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.deviceInfoPopWindow);
        // Focus lets the remark field receive keyboard input, and with adjust-resize the content
        // shrinks instead of being covered by the soft keyboard.
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews(entity);
    }

    private void initViews( AlarmEntity entity) {
        TextView tvDeviceName = (TextView) mAlarmDealView.findViewById(R.id.pop_mark_device_content);
        tvDeviceName.setText(entity.getAlarmName());

        TextView tvAlarmType = (TextView) mAlarmDealView.findViewById(R.id.pop_mark_type_content);
        tvAlarmType.setText(AlarmTypeUtils.getAlarmNameByType(mContext, entity.getAlarmType()));

        TextView tvDesc = (TextView) mAlarmDealView.findViewById(R.id.pop_mark_type_content_desc);
        // getOSIAlarmInfo must not return null here; an empty or missing description is shown as
        // an empty string.
        tvDesc.setText(StringUtil.INSTANCE.isEmpty(entity.getOSIAlarmInfo().getAlarmDesc()) ? "" : entity.getOSIAlarmInfo().getAlarmDesc());

        final Button confirmButton = (Button) mAlarmDealView.findViewById(R.id.map_mark_confirm);
        final EditText pop_mark_edittext = (EditText) mAlarmDealView.findViewById(R.id.pop_mark_content);
        confirmButton.setOnClickListener(v -> {
            if (onAlarmDealListener == null) {
                return;
            }
            // Confirm passes true, the alarm and the trimmed remark, so "  done " arrives as
            // "done"; the edit field itself is passed as null.
            onAlarmDealListener.onDealAlarm(true, entity, pop_mark_edittext.getText().toString().trim(), null);
        });

        Button cancleButton = (Button) mAlarmDealView.findViewById(R.id.map_mark_cancel);
        cancleButton.setOnClickListener(v -> {
            if (onAlarmDealListener == null) {
                return;
            }
            // Cancel passes false, no alarm and an empty remark, but hands over the edit field so
            // the listener can act on it, for example by clearing it.
            onAlarmDealListener.onDealAlarm(false, null, "", pop_mark_edittext);
        });
    }

    /**
     * Toggles: a call while the popup is showing dismisses it instead of showing it again.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(mAlarmDealView, Gravity.CENTER, 0, 0);

        } else {
            this.dismiss();
        }
    }

    public void setOnAlarmDealListener(OnAlarmDealListener onAlarmDealListener) {
        this.onAlarmDealListener = onAlarmDealListener;
    }


    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Writes the alpha to the host activity's window, so a value below 1, e.g. 0.5f, dims the
        // whole activity behind the popup; nothing here restores it, so a caller should pass 1f
        // after dismissing.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Adds the title height, top margin, three text rows, the remark field, two button heights and
     * the button margins; getDimension returns pixels already scaled for the display density, so
     * the sum follows the device.
     */
    private float getViewHeight() {
        float height = mContext.getResources().getDimension(R.dimen.map_pop_window_title_height)
                + mContext.getResources().getDimension(R.dimen.map_mark_window_margin_top)
                + (mContext.getResources().getDimension(R.dimen.tv_deal_status_heigth)) * 3
                + mContext.getResources().getDimension(R.dimen.map_mark_edittext_height)
                + mContext.getResources().getDimension(R.dimen.map_mark_button_layout_marginbottom)
                + mContext.getResources().getDimension(R.dimen.alm_bn_ignore_height) * 2
                + mContext.getResources().getDimension(R.dimen.map_mark_button_layout_margintop);
        return height;
    }

    /**
     * Callback for both buttons; isDeal tells which one was pressed and decides which of the other
     * arguments are null.
     */
    public interface OnAlarmDealListener {
        void onDealAlarm(boolean isDeal, AlarmEntity alarmEntity, String remark, EditText remarkEdit);
    }
}
