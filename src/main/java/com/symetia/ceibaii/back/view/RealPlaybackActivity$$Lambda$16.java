/*
 * Feeds each value emitted to this RxJava Consumer into _lambda$fullScreenTask$12 on the captured
 * activity, after casting it to Integer.
 */
package com.symetia.ceibaii.back.view;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$16 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$16(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$16(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$16(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        try {
            // A value that is not an Integer fails here with ClassCastException, while a null
            // passes the cast and reaches the target as null.
            this.arg$1._lambda$fullScreenTask$12((Integer) value);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from the target pass through unwrapped, even though
            // this override declares no exceptions.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
