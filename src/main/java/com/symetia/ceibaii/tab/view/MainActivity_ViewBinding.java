/*
 * Binds a MainActivity's views to its layout with ButterKnife helpers. The constructor looks up
 * each required view, casts it into the target's field, and forwards clicks on the refresh button,
 * the search field and the search icon to the target's handler methods. Those three clicked views
 * are also held here so unbind can detach their listeners after clearing the target's fields.
 * Unbind throws if it runs twice.
 */
package com.symetia.ceibaii.tab.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View refreshButtonView;
  private View searchEditTextView;
  private View searchImageView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.carlist_refresh, "field 'mRefreshButton' and method 'refreshCarList'");
    target.mRefreshButton = Utils.castView(view, R.id.carlist_refresh, "field 'mRefreshButton'", Button.class);
    refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshCarList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carlist_search_et, "field 'mSearchEditText' and method 'searchCarEditText'");
    target.mSearchEditText = Utils.castView(view, R.id.carlist_search_et, "field 'mSearchEditText'", EditText.class);
    searchEditTextView = view;
    // The edit text gets a click listener too, so a tap on the search field also calls
    // searchCarEditText.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCarEditText(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carlist_search_imageview, "field 'mSearchIv' and method 'searchCarList'");
    target.mSearchIv = Utils.castView(view, R.id.carlist_search_imageview, "field 'mSearchIv'", ImageView.class);
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCarList(p0);
      }
    });
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mCarListTree = Utils.findRequiredViewAsType(source, R.id.carlist_tree, "field 'mCarListTree'", ListView.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mProgressView = Utils.findRequiredView(source, R.id.progress_getcar, "field 'mProgressView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Nulling this.target first makes a repeated unbind fail here, before it reaches the view
    // fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshButton = null;
    target.mSearchEditText = null;
    target.mSearchIv = null;
    target.mDrawerLayout = null;
    target.mCarListTree = null;
    target.mProgressView = null;

    // Clearing the listeners releases the anonymous listeners that capture the activity.
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
    searchEditTextView.setOnClickListener(null);
    searchEditTextView = null;
    searchImageView.setOnClickListener(null);
    searchImageView = null;
  }
}
