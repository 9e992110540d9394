/*
 * Settings screen fragment. onCreate snapshots the saved preferences and the logged-in user, and
 * initViews binds that snapshot to toggles and labels. Each toggle and selector writes its change
 * back through SharedPreferencesUtil and may also notify MainActivity or a view model. Three
 * selector dialogs turn the chosen list index into minutes or a unit label. doBusiness creates the
 * view models, so it must run before any selector pick or push toggle, since those handlers use
 * them.
 */
package com.symetia.ceibaii.setting.view;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.fragment.FragmentCommonDialog;
import com.symetia.ceibaii.setting.viewmodel.SettingViewModel;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.tab.viewmodel.TabViewModel;
import com.symetia.ceibaii.utils.AlertSelector;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the touch listener of its own root view (see onTouch).
 */
public class FragmentSetting extends BaseFragment implements View.OnTouchListener {

	private static final String TAG = "FragmentSetting";

	@BindView(R.id.setting_alarm_center)
	public ToggleButton mAlarmCenterTb;

	@BindView(R.id.setting_server_address)
	public TextView mServerAddressTv;

	@BindView(R.id.setting_user_name)
	public TextView mUserNameTv;

	@BindView(R.id.setting_push)
	public ToggleButton mPushTb;

	@BindView(R.id.setting_closevideotime_view)
	public RelativeLayout mClosePlaybackTimeRlyt;

	@BindView(R.id.setting_closevideo_time)
	public TextView mCloseVideoTimeTv;

	@BindView(R.id.setting_closePreviewVideoTime_view)
	public RelativeLayout mClosePreviewVideoTimeRlyt;

	@BindView(R.id.setting_closePreviewVideoTime)
	public TextView mPreviewCloseVideoTv;

	@BindView(R.id.setting_speedUnit_view)
	public RelativeLayout mSpeedUnitRlyt;

	@BindView(R.id.setting_speed_unit)
	public TextView mSpeedUnitTv;

	/** 版本号 */
	@BindView(R.id.setting_ceibaiii_version)
	public TextView mAppVersionTv;

	@BindView(R.id.setting_logout)
	public RelativeLayout mLogoutRlyt;

	@BindView(R.id.iv_sound_alert_line)
	public View mSoundAlartLineView;

	@BindView(R.id.rl_sound_alert_view)
	public View mSoundAlartLineLayout;

	@BindView(R.id.iv_logout_line)
	public View mLogoutLineView;

	@BindView(R.id.rl_setting_auto_logout)
	public View mLogoutLineLayout;

	/**
	 * Snapshots read from preferences in onCreate; the initial values here only hold until then.
	 */
	private LoginUserEntity mLoginUserEntity;
	private boolean isAlarmCenter = true;
	private boolean isPush = false;
	/**
	 * Minutes before playback auto-play, taken from getBackAutoPlayTime and shown with the
	 * singular or plural suffix in initViews.
	 */
	private int mCloseVideoTime = 1;
	private boolean isSoundAlerts = false;
	private boolean isAutoLogout = true;

	private MainActivity mMainActivity;

	private SettingViewModel mSettingViewModel;
	private TabViewModel mTabViewModel;
	/**
	 * Singleton permission holder; in this class it only decides which rows are visible.
	 */
	private UserPower mUserPower = UserPower.getInstance();

	public FragmentSetting() {
	}

	public static FragmentSetting newInstance() {
		return new FragmentSetting();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogManager.d(TAG, "onCreate()");

		// May be null, which is why initViews skips the server and user labels in that case.
		mLoginUserEntity = mCeibaiiApp.getLoginUserEntity();
		isAlarmCenter = SharedPreferencesUtil.getInstance().isAlarmCenter();
		isPush = SharedPreferencesUtil.getInstance().isPush();
		mCloseVideoTime = SharedPreferencesUtil.getInstance().getBackAutoPlayTime();
		isSoundAlerts = SharedPreferencesUtil.getInstance().isSoundAlerts();
		isAutoLogout = SharedPreferencesUtil.getInstance().isAutoLogout();
	}

	@OnClick(R.id.setting_logout)
	public void settingLogout(View view) {
		FragmentCommonDialog fragmentCommonDialog = FragmentCommonDialog.getInstance(getResources().getString(R.string.setting_signout_suresignout));
		// Only a positive answer (true) posts ExitSystem; the exit itself is left to whoever
		// subscribes to that event, and a negative answer does nothing.
		fragmentCommonDialog.setOnClickListener(which -> {
			if (which) {
				//退出指令
				EventBus.getDefault().post(new MsgEvent.ExitSystem());
			}
		});
		fragmentCommonDialog.show(getChildFragmentManager(), TAG);
	}

	@OnClick(R.id.setting_closePreviewVideoTime_view)
	public void setAutoCloseVideoTime(View view) {
		String minute = getResources().getString(R.string.setting_minute);
		String minutes = getResources().getString(R.string.setting_minutes);
		String nerver = getResources().getString(R.string.setting_closevideo_nerver);
		// Index 0 is the "never" entry, which autoCloseVideoTimeByIndex maps to 0.
		String[] data = {nerver, "1 " + minute, "3 " + minutes, "5 " + minutes};
		List<String> dataSource = Arrays.asList(data);
		AlertSelector selector = new AlertSelector(view.getContext(), getString(R.string.setting_closevideo_title), dataSource);

		selector.show();
		selector.setItemClickListener(current -> {
			mPreviewCloseVideoTv.setText(current);
			// indexOf compares by string equality, so picking "3 " + minutes gives index 2, which
			// maps to 3 minutes; an unknown string gives -1 and falls to 0 (never).
			int i = autoCloseVideoTimeByIndex(dataSource.indexOf(current));
			mSettingViewModel.setPreviewCloseVideoTime(i);
		});
	}

	/**
	 * Maps a selector index to minutes: 1→1, 2→3, 3→5; index 0, -1 and anything else give 0, which
	 * initViews renders as "never".
	 */
	private int autoCloseVideoTimeByIndex(int index) {
		switch (index) {
			case 1:
				return 1;
			case 2:
				return 3;
			case 3:
				return 5;
			default:
				return 0;
		}
	}

	@OnClick(R.id.setting_speedUnit_view)
	public void setSpeedUnit(View view) {
		// The label itself is what gets stored, and initViews shows getSpeedUnit back verbatim, so
		// these strings double as the saved values.
		String[] data = {"KM/H", "MPH"};
		List<String> dataSource = Arrays.asList(data);
		AlertSelector selector = new AlertSelector(view.getContext(), getString(R.string.setting_speedunit_title), dataSource);

		selector.show();
		selector.setItemClickListener(current -> {
			mSpeedUnitTv.setText(current);
			mSettingViewModel.setSpeedUnit(current);
		});
	}

	@OnClick(R.id.setting_closevideotime_view)
	public void setAutoPlaybackTime(View view) {
		String minute = getResources().getString(R.string.setting_before_minute);
		String minutes = getResources().getString(R.string.setting_before_minutes);
		String[] data = {"1 " + minute, "3 " + minutes, "5 " + minutes, "7 " + minutes, "10 " + minutes};
		List<String> dataSource = Arrays.asList(data);
		AlertSelector selector = new AlertSelector(view.getContext(), getString(R.string.setting_playback_title), dataSource);

		selector.show();
		selector.setItemClickListener(current -> {
			mCloseVideoTimeTv.setText(current);
			// For example, "5 " + minutes is index 2, so 5 is saved.
			int i = backAutoPlayTimeByIndex(dataSource.indexOf(current));
			mSettingViewModel.setBackAutoPlayTime(i);
		});
	}

	/**
	 * Index 0 (the first entry) and any unmatched index such as -1 both give 1 minute; 1→3, 2→5,
	 * 3→7, 4→10.
	 */
	private int backAutoPlayTimeByIndex(int index) {
		switch (index) {
			case 1:
				return 3;
			case 2:
				return 5;
			case 3:
				return 7;
			case 4:
				return 10;
			default:
				return 1;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host is not MainActivity, mMainActivity stays null, yet the alarm-center and
		// auto-logout listeners call it unconditionally.
		if (context instanceof MainActivity) {
			mMainActivity = (MainActivity) context;
		}
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_options_setting;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View... views) {
		View rootView = views[0];
		rootView.setOnTouchListener(this);
		if (mLoginUserEntity != null) {
			// isIp picks whether the server is shown by IP or by domain name.
			mServerAddressTv.setText(
					mLoginUserEntity.isIp() ?
							mLoginUserEntity.getServerIp()
							: mLoginUserEntity.getServerDomainName());
			mUserNameTv.setText(mLoginUserEntity.getUserName());
		}
		mAppVersionTv.setText(getResources().getString(R.string.app_version));

		mAlarmCenterTb.setChecked(isAlarmCenter);
		// The listener is attached after setChecked, so restoring the saved state does not re-save
		// it or notify MainActivity.
		mAlarmCenterTb.setOnCheckedChangeListener((unused, isChecked) -> {
			SharedPreferencesUtil.getInstance().setAlarmCenter(isChecked);
			mMainActivity.setChangeAlarmCenter(isChecked);
		});

		mPushTb.setChecked(isPush);
		mPushTb.setOnCheckedChangeListener((unused, isChecked) -> {
			SharedPreferencesUtil.getInstance().setPush(isChecked);
			// The token is re-read on each toggle. When it is null or empty, only the preference
			// changes and no push request is sent.
			String token = SharedPreferencesUtil.getInstance().getPushToken();
			if (token != null && token.length() > 0) {
				if (isChecked) {
					mSettingViewModel.startAlarmPush(token);
				} else {
					// Starting goes through SettingViewModel while stopping goes through
					// TabViewModel.
					mTabViewModel.stopPushAlarm(token);
				}
			}
		});

		mSpeedUnitTv.setText(SharedPreferencesUtil.getInstance().getSpeedUnit());

		int previewCloseVideoTime = SharedPreferencesUtil.getInstance().getPreviewCloseVideoTime();
		String previewCloseVideoText;
		// 0 means never, 1 uses the singular suffix, and any other value uses the plural. The
		// number is joined directly to the suffix, e.g. 3 becomes "3" + minutes.
		if (previewCloseVideoTime == 0) {
			previewCloseVideoText = getResources().getString(R.string.setting_closevideo_nerver);
		} else if (previewCloseVideoTime == 1) {
			previewCloseVideoText = previewCloseVideoTime + getResources().getString(R.string.setting_minute);
		} else {
			previewCloseVideoText = previewCloseVideoTime + getResources().getString(R.string.setting_minutes);
		}
		mPreviewCloseVideoTv.setText(previewCloseVideoText);

		mClosePreviewVideoTimeRlyt.setVisibility(
				mUserPower.isAutoClose()
						? View.VISIBLE : View.GONE);

		// The playback row needs all three conditions: a server version type above OLD_VERSION,
		// device-playback permission, and the tab configuration allowing playback.
		boolean showPlayBack = ServerUtils.getInstance().getVersionType().getValue() > VersionType.OLD_VERSION.getValue();
		mClosePlaybackTimeRlyt.setVisibility(showPlayBack && mUserPower.isDevicePaly() && VersionHolder.INSTANCE.getTab().showPlayBack() ? View.VISIBLE : View.GONE);

		// Singular suffix only for exactly 1; 3, 5, 7 or 10 take the plural.
		String settingMinute = getString(mCloseVideoTime == 1 ? R.string.setting_before_minute : R.string.setting_before_minutes);
		String closeVideoTimeText = mCloseVideoTime + settingMinute;
		mCloseVideoTimeTv.setText(closeVideoTimeText);

		//高版本提示音开关
		if (VersionHolder.INSTANCE.getSetup().showPushSoundAlert()) {
			// These rows are only ever made visible here; this class never hides them again.
			mSoundAlartLineView.setVisibility(View.VISIBLE);
			mSoundAlartLineLayout.setVisibility(View.VISIBLE);
		}

		//高版自动退出开关
		if (VersionHolder.INSTANCE.getSetup().showSetupAutoLogout()) {
			mLogoutLineLayout.setVisibility(View.VISIBLE);
			mLogoutLineView.setVisibility(View.VISIBLE);
		}

		//自动登出开关
		initAutoLogoutView(rootView);

		//推送声音开关
		initSoundAlertsView(rootView);
	}

	/**
	 * Looked up by id on the root view rather than bound. A change is only persisted; nothing else
	 * is notified.
	 */
	private void initSoundAlertsView(View rootView){
		ToggleButton mSoundAlert = rootView.findViewById(R.id.sound_alert);
		mSoundAlert.setChecked(isSoundAlerts);
		mSoundAlert.setOnCheckedChangeListener((unused, isChecked) -> SharedPreferencesUtil.getInstance().setSoundAlerts(isChecked));
	}

	/**
	 * Besides persisting the choice, each change calls MainActivity.startTimer with the new state.
	 */
	private void initAutoLogoutView(View rootView){
		ToggleButton autoLogout = rootView.findViewById(R.id.setting_auto_logout);
		autoLogout.setChecked(isAutoLogout);
		autoLogout.setOnCheckedChangeListener((unused, isChecked) -> {
			SharedPreferencesUtil.getInstance().setAutoLogout(isChecked);
			mMainActivity.startTimer(isChecked);
		});
	}

	/**
	 * Marks the three selector rows clickable and creates the view models that their handlers and
	 * the push toggle rely on.
	 */
	@Override
	public void doBusiness(Context mContext) {
		// 预览自动关闭视频操作
		mClosePreviewVideoTimeRlyt.setClickable(true);
		// 速度单位操作
		mSpeedUnitRlyt.setClickable(true);
		// 回放后自动播放时操作
		mClosePlaybackTimeRlyt.setClickable(true);

		// ViewModelProviders.of(this) scopes both view models to this fragment, so they are not
		// shared with instances scoped to the activity.
		mSettingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
		mTabViewModel = ViewModelProviders.of(this).get(TabViewModel.class);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes every touch reaching the root, so taps on empty areas of the
		// settings screen do not fall through to views behind it.
		return true;
	}

}
