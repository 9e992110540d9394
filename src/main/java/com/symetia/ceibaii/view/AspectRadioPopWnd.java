/*
 * Side popup for choosing the video aspect mode among 4:3, 16:9, adaptive and original ratio. On
 * construction it sizes the window to the screen, wires one click listener to all four rows and
 * marks the mode read from shared preferences. A row tap marks that choice, dismisses the window,
 * notifies the listener with the mode index and stores it, so the next instance opens with the
 * same mark. Indices 0 to 3 map to the four modes in that order, both for the stored value and for
 * the callback.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;

public class AspectRadioPopWnd extends PopupWindow implements View.OnTouchListener {

    private static final String TAG = "AspectRadioPopWnd";

    private Activity mContext;
    private OnAspectRadioClickListener mOnAspectRadioClickListener;
    /**
     * These four images act as check marks; setVisibility keeps exactly one of them visible, like
     * a radio group.
     */
    private ImageView m4Match3RadioButton;
    private ImageView m16Match9RadioButton;
    private ImageView mAdaptiveRadioButton;
    private ImageView mOriginalRadioButton;

    public AspectRadioPopWnd(Activity context) {
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_window_video_scale, null);

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        setContentView(view);
        // For example, a 1080 x 1920 px screen gives a 453 x 1536 px window.
        setWidth((int) (screenWidth * 0.42));
        setHeight((int) (screenHeight * 0.8));// 设置弹出窗口的高
        setFocusable(true);// 获取焦点
        setOutsideTouchable(true); //设置弹出窗口外可点击
        setBackgroundDrawable(new BitmapDrawable());// 设置背景
        update();

        OnMyClickListener myOnlickListener = new OnMyClickListener();
        m4Match3RadioButton = (ImageView) view.findViewById(R.id.iv_scale_4match3);
        view.findViewById(R.id.lay_scale_4match3).setOnClickListener(myOnlickListener);

        m16Match9RadioButton = (ImageView) view.findViewById(R.id.iv_scale_16match9);
        view.findViewById(R.id.lay_scale_16match9).setOnClickListener(myOnlickListener);

        mAdaptiveRadioButton = (ImageView) view.findViewById(R.id.iv_scale_adaptive);
        view.findViewById(R.id.lay_scale_adaptive).setOnClickListener(myOnlickListener);

        mOriginalRadioButton = (ImageView) view.findViewById(R.id.iv_scale_original_ratio);
        view.findViewById(R.id.lay_scale_original_ratio).setOnClickListener(myOnlickListener);

        int scale = SharedPreferencesUtil.getInstance().getVideoScale();
        Log.d(TAG, "scale is " + scale);
        // Any stored value other than 0, 1 or 2 falls through to the original-ratio mark.
        if (scale == 0){
            setVisibility(m4Match3RadioButton);
        }else if (1 == scale){
            setVisibility(m16Match9RadioButton);
        }else if (2 == scale){
            setVisibility(mAdaptiveRadioButton);
        }else {
            setVisibility(mOriginalRadioButton);
        }

        setAnimationStyle(R.style.AnimationPreview); //设置加载动画
    }


    /**
     * Hides all four marks first so the previous choice is cleared before rd is shown; rd should
     * be one of the four fields.
     */
    private void setVisibility(ImageView rd){
        m4Match3RadioButton.setVisibility(View.INVISIBLE);
        m16Match9RadioButton.setVisibility(View.INVISIBLE);
        mAdaptiveRadioButton.setVisibility(View.INVISIBLE);
        mOriginalRadioButton.setVisibility(View.INVISIBLE);

        rd.setVisibility(View.VISIBLE);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Anchored to the right edge and centred vertically, shifted up 30 px; a call while
            // showing dismisses instead.
            this.showAtLocation(parent, Gravity.RIGHT, 0, -30);
        } else {
            this.dismiss();
        }
    }

    /**
     * 通过 OnTouch，在弹出菜单外点击消失
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch for the view to handle as well.
        if (this.isShowing()) {
            this.dismiss();
        }

        return false;
    }

    public void setOnAspectRadioClickListener(OnAspectRadioClickListener onAspectRadioClickListener) {
        mOnAspectRadioClickListener = onAspectRadioClickListener;
    }

    //设置按钮点击事件
    private class OnMyClickListener implements View.OnClickListener {

        @Override
            public void onClick(View v) {
                // Starts at 2, adaptive, so an id outside the four cases reports and stores
                // adaptive.
                int index = 2;
                switch (v.getId()) {
                    case R.id.lay_scale_4match3:
                        setVisibility(m4Match3RadioButton);
                        index = 0;
                        break;
                    case R.id.lay_scale_16match9:
                        setVisibility(m16Match9RadioButton);
                        index = 1;
                        break;
                    case R.id.lay_scale_adaptive:
                        setVisibility(mAdaptiveRadioButton);
                        index = 2;
                        break;
                    case R.id.lay_scale_original_ratio:
                        setVisibility(mOriginalRadioButton);
                        index = 3;
                        break;
                }

                // The window closes before the callback, and the preference is written after it,
                // so a listener that reads getVideoScale during onAspectRadioClick still sees the
                // previous value.
                AspectRadioPopWnd.this.dismiss();
                if (mOnAspectRadioClickListener != null) mOnAspectRadioClickListener.onAspectRadioClick(index);
                SharedPreferencesUtil.getInstance().setVideoScale(index);
            }
    }

    /**
     * index follows the same 0 to 3 order as the stored preference.
     */
    public interface OnAspectRadioClickListener {
        void onAspectRadioClick(int index);
    }
}
