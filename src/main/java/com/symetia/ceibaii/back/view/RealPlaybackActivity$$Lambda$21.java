/*
 * Wraps a no-argument call to _lambda$onMyVideoSingleTap$17 on the captured activity as a
 * Runnable, so it can be posted or scheduled like any other Runnable.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$21 implements Runnable {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$21(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Runnable get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$21(realPlaybackActivity);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$21(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Nothing is caught here, so unchecked exceptions from the target reach the code that ran
        // this Runnable.
        this.arg$1._lambda$onMyVideoSingleTap$17();
    }
}
