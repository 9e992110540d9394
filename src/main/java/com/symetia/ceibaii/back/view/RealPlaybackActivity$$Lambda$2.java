/*
 * Routes each value a LiveData delivers to this lifecycle Observer into afterSearchGpsDetail on
 * the captured activity, casting it to HttpMsg first.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.Observer;

import com.symetia.ceibaii.entity.HttpMsg;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$2 implements Observer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$2(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Observer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$2(realPlaybackActivity);
    }

    /**
     * Returns a new observer on every call, and LiveData removes an observer only by that same
     * instance, so one made by a separate call will not match.
     */
    public static Observer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$2(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Object value) {
        this.arg$1.afterSearchGpsDetail((HttpMsg) value);
    }
}
