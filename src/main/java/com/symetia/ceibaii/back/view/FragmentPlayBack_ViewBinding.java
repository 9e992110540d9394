/*
 * Binds FragmentPlayBack's tab group and three tab buttons from a source view by id, and routes
 * btn_vehicle clicks to vehicleOnclick. unbind reverses this by nulling those fields and removing
 * the click listener, and it may run only once per binding.
 */
package com.symetia.ceibaii.back.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentPlayBack_ViewBinding implements Unbinder {
  private FragmentPlayBack target;

  private View btnVehicleView;

  @UiThread
  public FragmentPlayBack_ViewBinding(final FragmentPlayBack target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view has another type; the
    // quoted text names the field in that message.
    target.mPlayBackTabRg = Utils.findRequiredViewAsType(source, R.id.rg_playback_tab, "field 'mPlayBackTabRg'", RadioGroup.class);
    target.mDevicePlaybackRb = Utils.findRequiredViewAsType(source, R.id.rb_playback_device, "field 'mDevicePlaybackRb'", RadioButton.class);
    target.mServerPlaybackRb = Utils.findRequiredViewAsType(source, R.id.rb_playback_server, "field 'mServerPlaybackRb'", RadioButton.class);
    target.mEvidencePlaybackRb = Utils.findRequiredViewAsType(source, R.id.rb_playback_evidence, "field 'mEvidencePlaybackRb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_vehicle, "method 'vehicleOnclick'");
    btnVehicleView = view;
    // A debouncing listener is used so rapid repeated taps on the button do not each trigger the
    // menu toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.vehicleOnclick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPlayBack target = this.target;
    // The target is cleared right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayBackTabRg = null;
    target.mDevicePlaybackRb = null;
    target.mServerPlaybackRb = null;
    target.mEvidencePlaybackRb = null;

    // The listener holds the fragment through target, so it is removed before the view reference
    // is dropped.
    btnVehicleView.setOnClickListener(null);
    btnVehicleView = null;
  }
}
