/*
 * Binds the activity's list view and title view by looking them up by id in a view hierarchy and
 * assigning them to its fields, and unbind clears those fields again. The lookup throws if either
 * view is missing or has the wrong type.
 */
package com.symetia.ceibaii.evidence.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class EvidenceDetailLogActivity_ViewBinding implements Unbinder {
  private EvidenceDetailLogActivity target;

  @UiThread
  public EvidenceDetailLogActivity_ViewBinding(EvidenceDetailLogActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvidenceDetailLogActivity_ViewBinding(EvidenceDetailLogActivity target, View source) {
    this.target = target;

    target.mLogListView = Utils.findRequiredViewAsType(source, R.id.evidence_detail_listView, "field 'mLogListView'", ListView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.header_center_title, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvidenceDetailLogActivity target = this.target;
    // Calling unbind a second time throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the bound views.
    target.mLogListView = null;
    target.mTitleText = null;
  }
}
