/*
 * Wraps a call to _lambda$updatePointStatus$10 as a Runnable that carries one boolean, fixed at
 * creation and passed unchanged to the activity each time run executes.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$14 implements Runnable {
    private final RealPlaybackActivity arg$1;
    private final boolean arg$2;

    private RealPlaybackActivity$$Lambda$14(RealPlaybackActivity realPlaybackActivity, boolean flag) {
        this.arg$1 = realPlaybackActivity;
        this.arg$2 = flag;
    }

    private static Runnable get$Lambda(RealPlaybackActivity realPlaybackActivity, boolean flag) {
        return new RealPlaybackActivity$$Lambda$14(realPlaybackActivity, flag);
    }

    /**
     * Each call returns a new instance, so a wrapper built with true and one built with false stay
     * independent and can be queued side by side.
     */
    public static Runnable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, boolean flag) {
        return new RealPlaybackActivity$$Lambda$14(realPlaybackActivity, flag);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$updatePointStatus$10(this.arg$2);
    }
}
