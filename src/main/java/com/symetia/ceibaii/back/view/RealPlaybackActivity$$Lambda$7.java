/*
 * Callable bound to a RealPlaybackActivity and a String. Its call() returns the activity's
 * _lambda$seekDone$3 result for that String, and throwables pass through unwrapped.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$7 implements Callable {
    private final RealPlaybackActivity arg$1;
    private final String arg$2;

    private RealPlaybackActivity$$Lambda$7(RealPlaybackActivity activity, String str) {
        this.arg$1 = activity;
        this.arg$2 = str;
    }

    private static Callable get$Lambda(RealPlaybackActivity activity, String str) {
        return new RealPlaybackActivity$$Lambda$7(activity, str);
    }

    /**
     * Public factory. Each call captures the activity and the string in a new instance, so several
     * seeks can each keep their own argument.
     */
    public static Callable lambdaFactory$(RealPlaybackActivity activity, String str) {
        return new RealPlaybackActivity$$Lambda$7(activity, str);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // The string is the one captured at creation, not a value read at call time.
            return this.arg$1._lambda$seekDone$3(this.arg$2);
        } catch (Throwable throwable) {
            // Checked exceptions from the activity method escape unchanged through rethrow$.
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
