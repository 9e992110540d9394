/*
 * Binds the tab bar of a FragmentOptions to its layout with ButterKnife helpers. The constructor
 * finds each required view under the given root, casts it into the matching field on the target,
 * and routes clicks on the four tab containers to the target's tab-selection methods. The four
 * clickable containers are also kept in private fields because unbind needs them to detach the
 * listeners after it clears the target's fields. The constructor must run before unbind, and
 * unbind may run only once per binding.
 */
package com.symetia.ceibaii.tab.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentOptions_ViewBinding implements Unbinder {
  private FragmentOptions target;

  /**
   * Kept only so unbind can remove the click listener; the target's own field is cleared
   * separately.
   */
  private View realTimeTabView;
  private View dataCenterTabView;
  private View playbackTabView;
  private View settingTabView;

  @UiThread
  public FragmentOptions_ViewBinding(final FragmentOptions target, View source) {
    this.target = target;

    View view;
    // Utils puts this description in the error it raises when the id is missing under source. A
    // layout without this id therefore fails here, not later through a null field.
    view = Utils.findRequiredView(source, R.id.tab_realtime_relativelayout, "field 'mRealTimeRlyt' and method 'selectedRealTimeTab'");
    target.mRealTimeRlyt = Utils.castView(view, R.id.tab_realtime_relativelayout, "field 'mRealTimeRlyt'", RelativeLayout.class);
    realTimeTabView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap does not run selectedRealTimeTab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedRealTimeTab(p0);
      }
    });
    // The icon and label get no click handlers; only the surrounding container reacts to taps.
    target.mRealTimeIv = Utils.findRequiredViewAsType(source, R.id.tab_realtime, "field 'mRealTimeIv'", ImageView.class);
    target.mRealTimeTv = Utils.findRequiredViewAsType(source, R.id.tab_realtime_tv, "field 'mRealTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_datacenter_relativelayout, "field 'mDataCenterRlyt' and method 'selectedDataCenterTab'");
    target.mDataCenterRlyt = Utils.castView(view, R.id.tab_datacenter_relativelayout, "field 'mDataCenterRlyt'", RelativeLayout.class);
    dataCenterTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedDataCenterTab(p0);
      }
    });
    target.mDatacenterIv = Utils.findRequiredViewAsType(source, R.id.tab_datacenter, "field 'mDatacenterIv'", ImageView.class);
    target.mDatacenterTv = Utils.findRequiredViewAsType(source, R.id.tab_datacenter_tv, "field 'mDatacenterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_realbacktime_relativelayout, "field 'mPlaybackRlyt' and method 'selectedRealbackTab'");
    target.mPlaybackRlyt = Utils.castView(view, R.id.tab_realbacktime_relativelayout, "field 'mPlaybackRlyt'", RelativeLayout.class);
    playbackTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedRealbackTab(p0);
      }
    });
    target.mRealBackIv = Utils.findRequiredViewAsType(source, R.id.tab_realbacktime, "field 'mRealBackIv'", ImageView.class);
    target.mRealBackTv = Utils.findRequiredViewAsType(source, R.id.tab_realbacktime_tv, "field 'mRealBackTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_setting_relativelayout, "field 'mSettingRlyt' and method 'selectedSettingTab'");
    target.mSettingRlyt = Utils.castView(view, R.id.tab_setting_relativelayout, "field 'mSettingRlyt'", RelativeLayout.class);
    settingTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedSettingTab(p0);
      }
    });
    target.mSettingIv = Utils.findRequiredViewAsType(source, R.id.tab_setting, "field 'mSettingIv'", ImageView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.tab_setting_tv, "field 'mSettingTv'", TextView.class);
    // Like every lookup here, a missing id or a view of the wrong type aborts the whole binding.
    target.mAllTabLlyt = Utils.findRequiredViewAsType(source, R.id.tab_ll, "field 'mAllTabLlyt'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOptions target = this.target;
    // The target is read into a local and the field is nulled before anything is cleared. A second
    // call then finds null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealTimeRlyt = null;
    target.mRealTimeIv = null;
    target.mRealTimeTv = null;
    target.mDataCenterRlyt = null;
    target.mDatacenterIv = null;
    target.mDatacenterTv = null;
    target.mPlaybackRlyt = null;
    target.mRealBackIv = null;
    target.mRealBackTv = null;
    target.mSettingRlyt = null;
    target.mSettingIv = null;
    target.mSettingTv = null;
    target.mAllTabLlyt = null;

    // Removing the listeners drops the anonymous listener objects, which capture the former
    // target, so these views no longer keep the fragment reachable.
    realTimeTabView.setOnClickListener(null);
    realTimeTabView = null;
    dataCenterTabView.setOnClickListener(null);
    dataCenterTabView = null;
    playbackTabView.setOnClickListener(null);
    playbackTabView = null;
    settingTabView.setOnClickListener(null);
    settingTabView = null;
  }
}
