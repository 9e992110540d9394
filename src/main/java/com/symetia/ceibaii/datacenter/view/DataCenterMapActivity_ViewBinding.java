/*
 * Wires the header's left icon in DataCenterMapActivity to its dataCenter method, which finishes
 * the activity. Clicks pass through a debouncing listener. unbind removes the listener and clears
 * the stored references.
 */
package com.symetia.ceibaii.datacenter.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class DataCenterMapActivity_ViewBinding implements Unbinder {
    private DataCenterMapActivity target;

    private View view2131230907;

    @UiThread
    public DataCenterMapActivity_ViewBinding(DataCenterMapActivity target) {
        // Searches the window's decor view for the bound views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DataCenterMapActivity_ViewBinding(final DataCenterMapActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks header_left_iv, naming dataCenter in the
        // message.
        view = Utils.findRequiredView(source, R.id.header_left_iv, "method 'dataCenter'");
        view2131230907 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.dataCenter(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared right after this check, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230907.setOnClickListener(null);
        view2131230907 = null;
    }
}
