/*
 * ButterKnife binding for FragmentOptionAlarm. The constructor looks up four required views from
 * the inflated source, including the pull-to-refresh alarm list, the alarm type button and the
 * status radio group. It assigns them to the fragment's fields. Debounced click listeners send the
 * left header icon to dataCenter and the right header icon to alarmFilter. The right icon gets a
 * listener but no field. unbind clears the target reference, the four fields and both listeners,
 * and a second call throws.
 */
package com.symetia.ceibaii.datacenter.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.R;

public class FragmentOptionAlarm_ViewBinding implements Unbinder {
  private FragmentOptionAlarm target;

  private View headerLeftView;

  private View headerRightView;

  @UiThread
  public FragmentOptionAlarm_ViewBinding(final FragmentOptionAlarm target, View source) {
    this.target = target;

    target.mPullToRefreshLv = Utils.findRequiredViewAsType(source, R.id.all_alarm_listview, "field 'mPullToRefreshLv'", PullToRefreshListView.class);
    target.mAlarmTypeBtn = Utils.findRequiredViewAsType(source, R.id.btn_select_alarm, "field 'mAlarmTypeBtn'", Button.class);
    target.mAlarmStatusRg = Utils.findRequiredViewAsType(source, R.id.rg_alarm_status, "field 'mAlarmStatusRg'", RadioGroup.class);
    View view;
    // The left icon is needed both as the mBackIv field and as the click source for dataCenter.
    view = Utils.findRequiredView(source, R.id.header_left_iv, "field 'mBackIv' and method 'dataCenter'");
    target.mBackIv = Utils.castView(view, R.id.header_left_iv, "field 'mBackIv'", ImageView.class);
    headerLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dataCenter(p0);
      }
    });
    // The right icon is looked up only to attach its click handler. It is kept so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.header_right_iv, "method 'alarmFilter'");
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alarmFilter(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentOptionAlarm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLv = null;
    target.mAlarmTypeBtn = null;
    target.mAlarmStatusRg = null;
    target.mBackIv = null;

    // Listeners are removed because the views can outlive this binding.
    headerLeftView.setOnClickListener(null);
    headerLeftView = null;
    headerRightView.setOnClickListener(null);
    headerRightView = null;
  }
}
