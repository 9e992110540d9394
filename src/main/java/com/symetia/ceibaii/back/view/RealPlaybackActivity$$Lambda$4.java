/*
 * Wraps a RealPlaybackActivity as a Callable whose call() returns the result of the activity's
 * _lambda$stopAllTask$0. Throwables from it propagate unwrapped.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$4 implements Callable {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$4(RealPlaybackActivity activity) {
        this.arg$1 = activity;
    }

    private static Callable get$Lambda(RealPlaybackActivity activity) {
        return new RealPlaybackActivity$$Lambda$4(activity);
    }

    /**
     * Public factory. Each call builds a new Callable bound to the given activity.
     */
    public static Callable lambdaFactory$(RealPlaybackActivity activity) {
        return new RealPlaybackActivity$$Lambda$4(activity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // The result comes straight from the activity. Nothing is cached, so each call() runs
            // the activity method again.
            return this.arg$1._lambda$stopAllTask$0();
        } catch (Throwable throwable) {
            // Checked exceptions escape call() as they are, through rethrow$, without being
            // wrapped.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
