/*
 * Playback screen for one connected device. doBusiness sets up the login ViewModel and EventBus.
 * Each time the fragment becomes visible or unhidden it logs into the current device. A
 * SearchMonthByDevice event switches the device and refills the calendar. Showing a month runs the
 * month query on an IO thread, and afterSearchMonth receives the result on the main thread, stores
 * it and continues with the GPS-by-day search. The play button checks that a date and a channel or
 * GPS are chosen before opening RealPlaybackActivity with the device entity.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.login.viewmodel.LoginViewModel;
import com.symetia.common.STEnumType;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentDevicePlayback extends BasePlaybackFragment {

	private static final String TAG = FragmentDevicePlayback.class.getSimpleName();
	private LoginViewModel mLoginViewModel;

	@Override
	public void initViews(Bundle savedInstanceState, View... views) {
		super.initViews(savedInstanceState, views);
		// The checks run in order: first the date selection tip, then the channel or GPS choice.
		// Each one returns early, so playOperation and the activity start run only when both pass.
		mPlayButton.setOnClickListener((v) -> {
			// 选择日期
			if (isShowSelectTip()) {
				return;
			}

			// 是否选择通道或GPS
			if (!isSelectedVideoOrGps()) {
				return;
			}

			playOperation();

			Bundle bundle = new Bundle();
			bundle.putSerializable("ConnectedCarInfoEntity", mCarInfoEntity);
			startActivity(RealPlaybackActivity.class, bundle, false);
		});
	}

	@Override
	public void doBusiness(Context mContext) {
		super.doBusiness(mContext);
		initLoginViewModel();
		// Registration is needed for searchMonthByDevice to receive events.
		registerEventBus();

	}

	/**
	 * 初始化登录对象
	 */
	private void initLoginViewModel() {
		mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
		mLoginViewModel.mLoginDeviceLiveData.observe(this, (loginResult) -> {
			LogManager.d(TAG, "login result is " + loginResult);
		});
	}

	/**
	 * 获取每月的数据
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private MonthData[] getMonth(int year, int month) {
		// With no device or no device id, an empty array is returned. A null result from
		// queryByMonth is also turned into an empty array, so callers never get null.
		if ((mCarInfoEntity != null) && (mCarInfoEntity.getId() != null)) {
			MonthData[] monthData = mPlaybackVideoBiz.queryByMonth(year, month, mCarInfoEntity.getSelectedChannelBits(),
					STEnumType.STStreamType.MAIN, 0);
			if (monthData == null) {
				monthData = new MonthData[0];
			}
			return monthData;
		}
		return new MonthData[0];
	}

	@Override
	protected void upDateView(int year, int month) {
		super.upDateView(year, month);
		searchMonthAsyncTask(year, month);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Both this and onHiddenChanged log in, which covers ViewPager paging and show/hide
		// transactions.
		if (isVisibleToUser) {
			loginDevice();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loginDevice();
		}
	};

	private void loginDevice() {
		// Skips login until a SearchMonthByDevice event has supplied a device.
		if (mCarInfoEntity == null) {
			return;
		}
		mLoginViewModel.loginDevice(mCarInfoEntity.getId(), mCarInfoEntity.getTransmitIp(), mCarInfoEntity.getRegisterPort(),
				mCarInfoEntity.getUserName(), mCarInfoEntity.getPassWord(), mCarInfoEntity.getLinkType());
	}

	/**
	 * 异步执行查询月视频操作
	 * 
	 * @param year
	 * @param month
	 */
	private void searchMonthAsyncTask(final int year, final int month) {
		// The subscription is kept in mDisposable. getMonth blocks on the IO scheduler, and its
		// result is delivered on the main thread.
		mDisposable = Observable.fromCallable(() -> {
			MonthData[] datas = getMonth(year, month);
			return datas;
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(datas -> afterSearchMonth(datas, year, month), throwable -> {
					LogManager.d(TAG, "search month error " + throwable);
					// On failure the loading indicators are closed here, because afterSearchMonth,
					// which would close them or continue, never runs.
					dismissLoading();
					closeJuhua();
				});
	}

	/**
	 * 保存月视频数据，并继续按天查询GPS
	 */
	private void afterSearchMonth(MonthData[] monthVideo, int year, int month) {
		mMonthDatas = monthVideo;
		initJumpDate();
		mCurrentYear = year;
		mCurrentMonth = month;
		// Without a device the chain stops and the loading indicators close. Otherwise
		// searchGpsByDay continues it.
		if ((mCarInfoEntity == null) || (mCarInfoEntity.getId() == null)) {
			dismissLoading();
			closeJuhua();
		} else {
			searchGpsByDay();
		}
		// Counted whether or not the GPS search was started.
		mCompletedTask += 1;

	}

	/**
	 * 设备连接或切换触发
	 * 
	 * @param searchMonthByDevice
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void searchMonthByDevice(MsgEvent.SearchMonthByDevice searchMonthByDevice) {
		mCarInfoEntity = searchMonthByDevice.getCarInfoEntity();
		initDeviceParameter();
		setDeviceName();
		showLoading();
		// The calendar is refilled for the month already shown, using the new device's parameters.
		fillCalendar(mCurrentYear, mCurrentMonth, isSelectVideo, isHasVideo);
	}

}
