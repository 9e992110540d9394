/*
 * ButterKnife binding for FragmentDataCenter. The constructor finds three required views in the
 * inflated source and assigns them to the fragment's fields. It also sends debounced clicks on the
 * header's right icon to alarmList. unbind clears those fields and the click listener, and a
 * second call throws.
 */
package com.symetia.ceibaii.datacenter.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentDataCenter_ViewBinding implements Unbinder {
  private FragmentDataCenter target;

  private View headerRightView;

  @UiThread
  public FragmentDataCenter_ViewBinding(final FragmentDataCenter target, View source) {
    this.target = target;

    target.mDataCenterWebView = Utils.findRequiredViewAsType(source, R.id.webview_datacenter, "field 'mDataCenterWebView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.header_right_iv, "field 'mRightIv' and method 'alarmList'");
    target.mRightIv = Utils.castView(view, R.id.header_right_iv, "field 'mRightIv'", ImageView.class);
    // The clicked view is kept so unbind can remove its listener.
    headerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alarmList(p0);
      }
    });
    target.mDialogLay = Utils.findRequiredViewAsType(source, R.id.dialog_linearlayout, "field 'mDialogLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDataCenter target = this.target;
    // The target is cleared first, so this check makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataCenterWebView = null;
    target.mRightIv = null;
    target.mDialogLay = null;

    headerRightView.setOnClickListener(null);
    headerRightView = null;
  }
}
