package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that calls the activity's _lambda$setTimestampAndProgress$4 with an int captured when
 * the Runnable was built.
 */
final class RealPlaybackActivity$$Lambda$8 implements Runnable {
    private final RealPlaybackActivity arg$1;
    /**
     * Stored by value, so later changes to the caller's variable do not affect what run() passes.
     */
    private final int arg$2;

    private RealPlaybackActivity$$Lambda$8(RealPlaybackActivity activity, int i) {
        this.arg$1 = activity;
        this.arg$2 = i;
    }

    private static Runnable get$Lambda(RealPlaybackActivity activity, int i) {
        return new RealPlaybackActivity$$Lambda$8(activity, i);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity activity, int i) {
        return new RealPlaybackActivity$$Lambda$8(activity, i);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Unchecked exceptions from the activity method propagate to whatever executes this
        // Runnable.
        this.arg$1._lambda$setTimestampAndProgress$4(this.arg$2);
    }
}
