/*
 * Butter Knife binding that fills the activity's two bound fields from its view tree and clears
 * them again on unbind. The one-argument constructor searches the window's decor view. Each lookup
 * fails with an error naming the field when the view is missing or has another type.
 */
package com.symetia.ceibaii.evidence.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class EvidenceDetailActivity_ViewBinding implements Unbinder {
  private EvidenceDetailActivity target;

  @UiThread
  public EvidenceDetailActivity_ViewBinding(EvidenceDetailActivity target) {
    // The decor view is the root, so both views are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvidenceDetailActivity_ViewBinding(EvidenceDetailActivity target, View source) {
    this.target = target;

    target.mEvidenceDetailListView = Utils.findRequiredViewAsType(source, R.id.evidence_detail_listView, "field 'mEvidenceDetailListView'", ListView.class);
    target.mImgScrollLinearLayout = Utils.findRequiredViewAsType(source, R.id.evidence_detail_imgScroll_layout, "field 'mImgScrollLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvidenceDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the binding no longer holds the activity.
    this.target = null;

    target.mEvidenceDetailListView = null;
    target.mImgScrollLinearLayout = null;
  }
}
