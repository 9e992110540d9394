/*
 * Binds the BasePlaybackFragment view fields to views in source by resource id, and routes
 * date-button clicks to selectDateClick. Each findRequired call throws if the id is missing, and
 * the quoted text names the field in that error. unbind must be called at most once. It clears
 * every bound field, detaches the click listener and drops the fragment reference, and a second
 * call throws IllegalStateException.
 */
package com.symetia.ceibaii.back.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.calendar.view.CalendarView;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.view.ChannelGridView;

public class BasePlaybackFragment_ViewBinding implements Unbinder {
  private BasePlaybackFragment target;

  private View dateButtonView;

  @UiThread
  public BasePlaybackFragment_ViewBinding(final BasePlaybackFragment target, View source) {
    this.target = target;

    target.mCalendarGridView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarGridView'", CalendarView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_playback_current_date, "field 'mDateButton' and method 'selectDateClick'");
    target.mDateButton = Utils.castView(view, R.id.btn_playback_current_date, "field 'mDateButton'", Button.class);
    // The view is kept so that unbind can remove the click listener after the fragment field has
    // been nulled.
    dateButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one has
    // been handled, so repeated taps do not open the date picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDateClick(p0);
      }
    });
    target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.btn_palyback_video, "field 'mPlayButton'", Button.class);
    target.mDeviceNameText = Utils.findRequiredViewAsType(source, R.id.tv_playback_device_name, "field 'mDeviceNameText'", TextView.class);
    target.mChannelGridView = Utils.findRequiredViewAsType(source, R.id.gridview_playback_channel, "field 'mChannelGridView'", ChannelGridView.class);
    target.mChannelGroup = Utils.findRequiredViewAsType(source, R.id.rg_channel, "field 'mChannelGroup'", RadioGroup.class);
    target.mAllCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_all_channel, "field 'mAllCheckBox'", CheckBox.class);
    target.mGpsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_gps, "field 'mGpsCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePlaybackFragment target = this.target;
    // Detects a second unbind, because the target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarGridView = null;
    target.mDateButton = null;
    target.mPlayButton = null;
    target.mDeviceNameText = null;
    target.mChannelGridView = null;
    target.mChannelGroup = null;
    target.mAllCheckBox = null;
    target.mGpsCheckBox = null;

    dateButtonView.setOnClickListener(null);
    dateButtonView = null;
  }
}
