/*
 * A full-screen popup that shows a year-and-month picker. The constructor stores the year and a
 * one-based month, then inflates and wires the layout. OK dismisses the popup and passes the
 * chosen year and one-based month to the listener set through setOnDateRefresh. Cancel only
 * dismisses. showPopupWindow toggles between showing the popup at the bottom of the parent and
 * dismissing it.
 */
package com.symetia.ceibaii.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.CeibaUtils;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.rmmapdemo.utils.LogManager;

/**
 * 类描述：自定义popupwindow
 *
 */
public class DatePopWindow extends PopupWindow {
	private View view;
	private Activity mContext;
	private CustomDatePicker mDatePicker;
	private int mYear;
	private int mMonth;
	private OnDateRefreshListener onDateRefresh;
	private static final String TAG = DatePopWindow.class.getSimpleName();

	public interface OnDateRefreshListener{
		void onFreshDate(int year,int month);
	}

	public DatePopWindow(Context mContext,int year,int month) {
		super();
		// The context must be an Activity, because init reads the screen size through its window
		// manager.
		this.mContext = (Activity) mContext;
		this.mYear = year;
		this.mMonth = month;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_window_date_select, null);

		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// 设置SelectPicPopupWindow的View
		setContentView(view);
		// 设置SelectPicPopupWindow弹出窗体的宽
		setWidth(screenWidth);
		// 设置SelectPicPopupWindow弹出窗体的高
		setHeight(screenHeight);
		// 设置SelectPicPopupWindow弹出窗体可点击
		setTouchable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.deviceInfoPopWindow);
		update();

		initViews();

	}
	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		mDatePicker = view.findViewById(R.id.datepicker);

		// 隐藏日期列，只保留年和月
		if(TextUtils.isChinese(mContext)){
			ViewGroup mViewGroup = (ViewGroup) ((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0);
			mViewGroup.getChildAt(2).setVisibility(View.GONE);
		}else{
			mDatePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
					.setVisibility(View.GONE);
		}
		// The month is stored one-based and the picker is zero-based, hence the -1. The day is
		// fixed at 1 because its column is hidden.
		mDatePicker.init(mYear, mMonth-1, 1,
				null);
        // The value is in pixels and goes on both sides of each column.
        mDatePicker.setPickerMargin(180);

		Button btn_cancle = view.findViewById(R.id.btn_date_cancle);
		btn_cancle.setOnClickListener(v->{
			dismiss();
		});
		Button btn_ok = (Button) view.findViewById(R.id.btn_date_ok);
		btn_ok.setOnClickListener(v->{
			dismiss();
			if (onDateRefresh != null){
				// Adds 1 back to the picker month, so choosing June reports 6.
				onDateRefresh.onFreshDate(mDatePicker.getYear(),mDatePicker.getMonth() + 1);
			}
		});

	}

	/**
	 * Calling this while the popup is showing dismisses it instead.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 功能描述：设置DatePicker长度
	 * 参数：视图
	 * 返回值：void
	 */
	protected void setDatePickerSize(View v) {
		int width = CeibaUtils.getScreenWidth(mContext);
		int height = (int) (CeibaUtils.getScreenHeight(mContext)*0.4);
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		float bottomMar = mContext.getResources().getDimension(R.dimen.map_mark_button_layout_marginbottom);
		float ignore = mContext.getResources().getDimension(R.dimen.alm_bn_ignore_height);
		// The height is 40% of the screen minus two dimension values. For a 2000 px screen that
		// gives 800, and with values of 100 and 50 the result is 650.
		layoutParams.height = (int) ((int) (height - bottomMar) - ignore);
		layoutParams.width = width;
		LogManager.d(TAG, "layoutParams width is " + layoutParams.width);
		v.setLayoutParams(layoutParams);
	}

	public void setOnDateRefresh(OnDateRefreshListener onDateRefresh){
		this.onDateRefresh = onDateRefresh;
	}
}
