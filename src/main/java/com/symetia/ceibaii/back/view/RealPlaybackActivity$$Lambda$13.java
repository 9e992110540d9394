/*
 * Wraps a no-argument call to _lambda$updateVideoStatus$9 on the captured activity as a Runnable,
 * so it can be queued or posted like any other Runnable.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$13 implements Runnable {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$13(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Runnable get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$13(realPlaybackActivity);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$13(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Nothing is caught here, so an unchecked exception from the target ends run and reaches
        // its caller.
        this.arg$1._lambda$updateVideoStatus$9();
    }
}
