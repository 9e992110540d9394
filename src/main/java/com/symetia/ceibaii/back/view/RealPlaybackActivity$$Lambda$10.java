/*
 * Packages a call to _lambda$setTimestampAndProgress$6 on the captured activity as a Runnable. The
 * int and String arguments are fixed when the wrapper is made and are passed unchanged each time
 * run executes.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$10 implements Runnable {
    private final RealPlaybackActivity arg$1;
    private final int arg$2;
    private final String arg$3;

    /**
     * All three captured fields are final, so a later run sees the values given at creation, not
     * whatever the caller holds by then.
     */
    private RealPlaybackActivity$$Lambda$10(RealPlaybackActivity realPlaybackActivity, int value, String text) {
        this.arg$1 = realPlaybackActivity;
        this.arg$2 = value;
        this.arg$3 = text;
    }

    private static Runnable get$Lambda(RealPlaybackActivity realPlaybackActivity, int value, String text) {
        return new RealPlaybackActivity$$Lambda$10(realPlaybackActivity, value, text);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, int value, String text) {
        return new RealPlaybackActivity$$Lambda$10(realPlaybackActivity, value, text);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$setTimestampAndProgress$6(this.arg$2, this.arg$3);
    }
}
