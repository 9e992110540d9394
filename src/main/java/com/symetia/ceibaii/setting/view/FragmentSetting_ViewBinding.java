/*
 * Binds a settings fragment's fields to views found in a given root view and routes clicks on four
 * rows to the fragment's handler methods; `unbind` then undoes all of it. The constructor looks up
 * each required view by id and assigns it into the target's fields. Each of the four clickable
 * rows gets a debouncing listener that calls the matching fragment method, and the row is also
 * kept in a field here so `unbind` can detach that listener. `unbind` must follow construction
 * exactly once; a second call throws.
 */
package com.symetia.ceibaii.setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentSetting_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; null means the bindings were cleared, which
   * `unbind` checks to reject a repeated call.
   */
  private FragmentSetting target;

  /**
   * Kept only so `unbind` can remove the click listener; the fragment's own field holds the same
   * view cast to `RelativeLayout`.
   */
  private View logoutView;

  private View closePlaybackTimeView;

  private View speedUnitView;

  private View closePreviewVideoTimeView;

  @UiThread
  public FragmentSetting_ViewBinding(final FragmentSetting target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error that quotes the description string when the id is
    // absent from `source` or the view has the wrong type, so a layout mismatch surfaces here
    // rather than as a later null.
    target.mServerAddressTv = Utils.findRequiredViewAsType(source, R.id.setting_server_address, "field 'mServerAddressTv'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.setting_user_name, "field 'mUserNameTv'", TextView.class);
    target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.setting_ceibaiii_version, "field 'mAppVersionTv'", TextView.class);
    target.mPreviewCloseVideoTv = Utils.findRequiredViewAsType(source, R.id.setting_closePreviewVideoTime, "field 'mPreviewCloseVideoTv'", TextView.class);
    target.mCloseVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.setting_closevideo_time, "field 'mCloseVideoTimeTv'", TextView.class);
    target.mSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.setting_speed_unit, "field 'mSpeedUnitTv'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both; the
    // same view is then cast, stored for `unbind` and given its listener.
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'mLogoutRlyt' and method 'settingLogout'");
    target.mLogoutRlyt = Utils.castView(view, R.id.setting_logout, "field 'mLogoutRlyt'", RelativeLayout.class);
    logoutView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a quick
    // double tap on the row calls `settingLogout` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingLogout(p0);
      }
    });
    target.mAlarmCenterTb = Utils.findRequiredViewAsType(source, R.id.setting_alarm_center, "field 'mAlarmCenterTb'", ToggleButton.class);
    target.mPushTb = Utils.findRequiredViewAsType(source, R.id.setting_push, "field 'mPushTb'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.setting_closevideotime_view, "field 'mClosePlaybackTimeRlyt' and method 'setAutoPlaybackTime'");
    target.mClosePlaybackTimeRlyt = Utils.castView(view, R.id.setting_closevideotime_view, "field 'mClosePlaybackTimeRlyt'", RelativeLayout.class);
    closePlaybackTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAutoPlaybackTime(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_speedUnit_view, "field 'mSpeedUnitRlyt' and method 'setSpeedUnit'");
    target.mSpeedUnitRlyt = Utils.castView(view, R.id.setting_speedUnit_view, "field 'mSpeedUnitRlyt'", RelativeLayout.class);
    speedUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSpeedUnit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_closePreviewVideoTime_view, "field 'mClosePreviewVideoTimeRlyt' and method 'setAutoCloseVideoTime'");
    target.mClosePreviewVideoTimeRlyt = Utils.castView(view, R.id.setting_closePreviewVideoTime_view, "field 'mClosePreviewVideoTimeRlyt'", RelativeLayout.class);
    closePreviewVideoTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAutoCloseVideoTime(p0);
      }
    });
    // These four are plain views with no cast and no listener, so only the fragment fields
    // reference them and `unbind` just nulls them.
    target.mSoundAlartLineView = Utils.findRequiredView(source, R.id.iv_sound_alert_line, "field 'mSoundAlartLineView'");
    target.mSoundAlartLineLayout = Utils.findRequiredView(source, R.id.rl_sound_alert_view, "field 'mSoundAlartLineLayout'");
    target.mLogoutLineView = Utils.findRequiredView(source, R.id.iv_logout_line, "field 'mLogoutLineView'");
    target.mLogoutLineLayout = Utils.findRequiredView(source, R.id.rl_setting_auto_logout, "field 'mLogoutLineLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before `this.target` is nulled, so its fields can still be
    // cleared; nulling first turns any later call into the exception above.
    FragmentSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServerAddressTv = null;
    target.mUserNameTv = null;
    target.mAppVersionTv = null;
    target.mPreviewCloseVideoTv = null;
    target.mCloseVideoTimeTv = null;
    target.mSpeedUnitTv = null;
    target.mLogoutRlyt = null;
    target.mAlarmCenterTb = null;
    target.mPushTb = null;
    target.mClosePlaybackTimeRlyt = null;
    target.mSpeedUnitRlyt = null;
    target.mClosePreviewVideoTimeRlyt = null;
    target.mSoundAlartLineView = null;
    target.mSoundAlartLineLayout = null;
    target.mLogoutLineView = null;
    target.mLogoutLineLayout = null;

    // Detaching the listeners drops the anonymous callbacks that hold the fragment, so the row
    // views no longer reference it after unbinding.
    logoutView.setOnClickListener(null);
    logoutView = null;
    closePlaybackTimeView.setOnClickListener(null);
    closePlaybackTimeView = null;
    speedUnitView.setOnClickListener(null);
    speedUnitView = null;
    closePreviewVideoTimeView.setOnClickListener(null);
    closePreviewVideoTimeView = null;
  }
}
