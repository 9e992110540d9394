/*
 * Wires the views of a FragmentEvidence layout into the fragment's fields and later clears them.
 * The constructor looks up each required view in source by id and assigns it to the matching
 * field, while unbind nulls those fields and the held target and may run only once.
 */
package com.symetia.ceibaii.evidence.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.test.ceibaii.R;

public class FragmentEvidence_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private FragmentEvidence target;

  @UiThread
  public FragmentEvidence_ViewBinding(FragmentEvidence target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.mEvidenceListView = Utils.findRequiredViewAsType(source, R.id.evidence_listView, "field 'mEvidenceListView'", PullToRefreshListView.class);
    target.mSearchImageView = Utils.findRequiredViewAsType(source, com.symetia.ceibaii.R.id.evidence_search_imageview, "field 'mSearchImageView'", ImageView.class);
    target.mKeywordET = Utils.findRequiredViewAsType(source, com.symetia.ceibaii.R.id.evidence_search_et, "field 'mKeywordET'", EditText.class);
    target.mFilterOutReadCheckBox = Utils.findRequiredViewAsType(source, com.symetia.ceibaii.R.id.evidence_filterOutRed_checkBox, "field 'mFilterOutReadCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentEvidence target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references once its view is gone, so
    // reading them after this yields null.
    target.mEvidenceListView = null;
    target.mSearchImageView = null;
    target.mKeywordET = null;
    target.mFilterOutReadCheckBox = null;
  }
}
