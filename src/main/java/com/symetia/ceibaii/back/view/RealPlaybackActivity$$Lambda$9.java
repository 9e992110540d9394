/*
 * Runnable that calls the activity's _lambda$setTimestampAndProgress$5 with a String captured at
 * construction.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$9 implements Runnable {
    private final RealPlaybackActivity arg$1;
    private final String arg$2;

    private RealPlaybackActivity$$Lambda$9(RealPlaybackActivity activity, String str) {
        this.arg$1 = activity;
        this.arg$2 = str;
    }

    private static Runnable get$Lambda(RealPlaybackActivity activity, String str) {
        return new RealPlaybackActivity$$Lambda$9(activity, str);
    }

    /**
     * Public factory. Each call builds a new Runnable holding the given activity and string.
     */
    public static Runnable lambdaFactory$(RealPlaybackActivity activity, String str) {
        return new RealPlaybackActivity$$Lambda$9(activity, str);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The string passed on is the captured one, not a value read when run() executes.
        this.arg$1._lambda$setTimestampAndProgress$5(this.arg$2);
    }
}
