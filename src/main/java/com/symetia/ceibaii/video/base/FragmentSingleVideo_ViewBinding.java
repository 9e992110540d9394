/*
 * Assigns FragmentSingleVideo's four view fields from the given layout by id, throwing with the
 * field name when a view is absent or of the wrong type, and sets them back to null on unbind.
 */
package com.symetia.ceibaii.video.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.view.VideoSurfaceView;

public class FragmentSingleVideo_ViewBinding implements Unbinder {
  private FragmentSingleVideo target;

  @UiThread
  public FragmentSingleVideo_ViewBinding(FragmentSingleVideo target, View source) {
    this.target = target;

    target.mVideoSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_img_ch, "field 'mVideoSurfaceView'", VideoSurfaceView.class);
    target.mChannelIdTv = Utils.findRequiredViewAsType(source, R.id.tv_single_channel, "field 'mChannelIdTv'", TextView.class);
    target.mChannelLay = Utils.findRequiredViewAsType(source, R.id.lay_channle, "field 'mChannelLay'", LinearLayout.class);
    target.mChannelNameTv = Utils.findRequiredViewAsType(source, R.id.tv_single_channelname, "field 'mChannelNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSingleVideo target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so the binding no longer refers to the fragment.
    this.target = null;

    target.mVideoSurfaceView = null;
    target.mChannelIdTv = null;
    target.mChannelLay = null;
    target.mChannelNameTv = null;
  }
}
