/*
 * Delivers each value emitted to this RxJava Consumer to _lambda$startTimer$19 on the captured
 * activity, cast to Long.
 */
package com.symetia.ceibaii.back.view;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$23 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$23(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$23(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$23(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        try {
            // A null passes the cast, but a value of any type other than Long throws
            // ClassCastException before the target runs.
            this.arg$1._lambda$startTimer$19((Long) value);
        } catch (Throwable throwable) {
            // Exceptions thrown inside the target, checked ones included, leave accept unchanged
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Erasure makes this cast a no-op, so the same throwable object is thrown.
        throw (T) throwable;
    }
}
