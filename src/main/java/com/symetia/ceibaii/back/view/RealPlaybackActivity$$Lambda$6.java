/*
 * Runnable that calls the activity's _lambda$loadGpsDetail$2 with a List captured at construction
 * time.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class RealPlaybackActivity$$Lambda$6 implements Runnable {
    private final RealPlaybackActivity arg$1;
    /**
     * Only the reference is stored, so changes made to the list before run() are seen by the
     * activity method.
     */
    private final List arg$2;

    private RealPlaybackActivity$$Lambda$6(RealPlaybackActivity activity, List list) {
        this.arg$1 = activity;
        this.arg$2 = list;
    }

    private static Runnable get$Lambda(RealPlaybackActivity activity, List list) {
        return new RealPlaybackActivity$$Lambda$6(activity, list);
    }

    public static Runnable lambdaFactory$(RealPlaybackActivity activity, List list) {
        return new RealPlaybackActivity$$Lambda$6(activity, list);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // There is no try/catch here: run() cannot throw checked exceptions, and unchecked ones
        // propagate to whoever runs it.
        this.arg$1._lambda$loadGpsDetail$2(this.arg$2);
    }
}
