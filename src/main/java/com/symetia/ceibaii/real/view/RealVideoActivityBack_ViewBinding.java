/*
 * Binds the activity's seven public view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any root it is given. Each lookup fails at once if the id is missing
 * or the view has the wrong type.
 */
package com.symetia.ceibaii.real.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.view.VideoSurfaceLayout;
import com.symetia.ceibaii.view.XLinearLayout;

public class RealVideoActivityBack_ViewBinding implements Unbinder {
    private RealVideoActivityBack target;

    @UiThread
    public RealVideoActivityBack_ViewBinding(RealVideoActivityBack target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RealVideoActivityBack_ViewBinding(RealVideoActivityBack target, View source) {
        this.target = target;

        target.mVideoSurfaceLeftTopLayout = Utils.findRequiredViewAsType(source, R.id.video_surface_lefttop_layout, "field 'mVideoSurfaceLeftTopLayout'", VideoSurfaceLayout.class);
        target.mVideoSurfaceRightTopLayout = Utils.findRequiredViewAsType(source, R.id.video_surface_righttop_layout, "field 'mVideoSurfaceRightTopLayout'", VideoSurfaceLayout.class);
        target.mVideoSurfaceLeftBottomLayout = Utils.findRequiredViewAsType(source, R.id.video_surface_leftbottom_layout, "field 'mVideoSurfaceLeftBottomLayout'", VideoSurfaceLayout.class);
        target.mVideoSurfaceRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.video_surface_rightbottom_layout, "field 'mVideoSurfaceRightBottomLayout'", VideoSurfaceLayout.class);
        target.xLinearLayout = Utils.findRequiredViewAsType(source, R.id.surface_layout_view, "field 'xLinearLayout'", XLinearLayout.class);
        // The two spacer views are bound as plain View, with no type check.
        target.mTopLaySurfaceView = Utils.findRequiredView(source, R.id.lay_top_surface_view, "field 'mTopLaySurfaceView'");
        target.mBottomLaySurfaceView = Utils.findRequiredView(source, R.id.lay_bottom_surface_view, "field 'mBottomLaySurfaceView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RealVideoActivityBack target = this.target;
        // target is set to null first, so a second unbind throws, and after the first one the
        // binding keeps no reference to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoSurfaceLeftTopLayout = null;
        target.mVideoSurfaceRightTopLayout = null;
        target.mVideoSurfaceLeftBottomLayout = null;
        target.mVideoSurfaceRightBottomLayout = null;
        target.xLinearLayout = null;
        target.mTopLaySurfaceView = null;
        target.mBottomLaySurfaceView = null;
    }
}
