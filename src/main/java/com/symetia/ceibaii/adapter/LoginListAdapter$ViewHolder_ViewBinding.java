/*
 * Finds the two row views of a LoginListAdapter.ViewHolder by id and assigns them to its fields,
 * and unbind sets the fields back to null. ButterKnife's findRequiredViewAsType fails if a view is
 * missing or has a different type.
 */
package com.symetia.ceibaii.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class LoginListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LoginListAdapter.ViewHolder target;

  @UiThread
  public LoginListAdapter$ViewHolder_ViewBinding(LoginListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.recordName = Utils.findRequiredViewAsType(source, R.id.login_record_name, "field 'recordName'", TextView.class);
    target.delRecord = Utils.findRequiredViewAsType(source, R.id.login_delete_record, "field 'delRecord'", ImageView.class);
  }

  /**
   * A second call throws IllegalStateException, because target is null after the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordName = null;
    target.delRecord = null;
  }
}
