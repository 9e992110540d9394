/*
 * Fills the fragment's annotated TextView from the root view by its id and clears it on unbind.
 * unbind may run only once, because the target is nulled and a second call throws
 * IllegalStateException.
 */
package com.symetia.ceibaii.video.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentGroupVideo_ViewBinding implements Unbinder {
  private FragmentGroupVideo target;

  @UiThread
  public FragmentGroupVideo_ViewBinding(FragmentGroupVideo target, View source) {
    this.target = target;

    target.mNotAnyThingTv = Utils.findRequiredViewAsType(source, R.id.tv_channel_not_anything, "field 'mNotAnyThingTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentGroupVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotAnyThingTv = null;
  }
}
