/*
 * Passes each RemoteFileInfo array emitted to this RxJava Consumer straight to saveTimestampMap on
 * the captured activity.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.entity.RemoteFileInfo;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$27 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$27(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$27(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$27(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        // There is no try block here, so only unchecked exceptions can come out of
        // saveTimestampMap, and a value that is not a RemoteFileInfo[] throws ClassCastException.
        this.arg$1.saveTimestampMap((RemoteFileInfo[]) value);
    }
}
