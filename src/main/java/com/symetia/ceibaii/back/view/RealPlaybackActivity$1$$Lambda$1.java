/*
 * Runnable that carries the checked flag and the channel position from one click of
 * RealPlaybackActivity$1. It hands them back to that listener's _lambda$onClick$0 when the delayed
 * post fires.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$1$$Lambda$1 implements Runnable {
    private final RealPlaybackActivity$1 arg$1;
    /**
     * Captured at click time, so the deferred step acts on that click's state even if the checkbox
     * changes before it runs.
     */
    private final boolean arg$2;
    private final int arg$3;

    private RealPlaybackActivity$1$$Lambda$1(RealPlaybackActivity$1 listener, boolean z, int i) {
        this.arg$1 = listener;
        this.arg$2 = z;
        this.arg$3 = i;
    }

    private static Runnable get$Lambda(RealPlaybackActivity$1 listener, boolean z, int i) {
        return new RealPlaybackActivity$1$$Lambda$1(listener, z, i);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity$1 listener, boolean z, int i) {
        return new RealPlaybackActivity$1$$Lambda$1(listener, z, i);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Runs on whichever thread executes the post, here the activity's mUpdateHandler.
        this.arg$1._lambda$onClick$0(this.arg$2, this.arg$3);
    }
}
