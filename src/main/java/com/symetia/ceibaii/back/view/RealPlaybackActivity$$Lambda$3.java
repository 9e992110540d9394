/*
 * Adapts a lifecycle Observer so that each value it receives is cast to HttpMsg and given to
 * parseVideoFilesTask on the captured activity.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.Observer;

import com.symetia.ceibaii.entity.HttpMsg;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$3 implements Observer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$3(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Observer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$3(realPlaybackActivity);
    }

    public static Observer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$3(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Object value) {
        // A value that is not an HttpMsg throws ClassCastException here, while a null passes the
        // cast and reaches parseVideoFilesTask.
        this.arg$1.parseVideoFilesTask((HttpMsg) value);
    }
}
