/*
 * Connects four clickable views of a FragmentMainEvidence layout to its search and hide methods,
 * and disconnects them on unbind. The constructor finds each required view, keeps it in a field
 * and attaches a listener that forwards the clicked view to one target method. unbind refuses a
 * second call, then removes each listener and drops each stored view.
 */
package com.symetia.ceibaii.evidence.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public final class FragmentMainEvidence_ViewBinding implements Unbinder {
  private FragmentMainEvidence target;

  /**
   * Each view field is kept only so unbind can detach the listener set on it.
   */
  private View view2131231105;

  private View view2131231109;

  private View view2131231293;

  private View view2131231294;

  @UiThread
  public FragmentMainEvidence_ViewBinding(final FragmentMainEvidence target, View source) {
    this.target = target;

    // One local is reused for all four lookups, so each view is copied to its own field before the
    // next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.rb_search_advanced, "method 'advancedSearch'");
    view2131231105 = view;
    // DebouncingOnClickListener ignores a rapid repeat click, so a quick double tap calls
    // advancedSearch once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advancedSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_search_general, "method 'generalSearch'");
    view2131231109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generalSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_advanced_handle, "method 'advancedHideView'");
    view2131231293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advancedHideView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_general_search_handle, "method 'generalHideView'");
    view2131231294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generalHideView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks a binding already cleared, so a second call throws here instead of
    // dereferencing the view fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture target, so removing them stops the views from keeping the fragment
    // reachable after unbind.
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    view2131231109.setOnClickListener(null);
    view2131231109 = null;
    view2131231293.setOnClickListener(null);
    view2131231293 = null;
    view2131231294.setOnClickListener(null);
    view2131231294 = null;
  }
}
