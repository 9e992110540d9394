/*
 * Adapts a RealPlaybackActivity to an RxJava Consumer that casts each value to Integer and passes
 * it to _lambda$stopAllTask$1. Errors are rethrown unchanged.
 */
package com.symetia.ceibaii.back.view;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$5 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$5(RealPlaybackActivity activity) {
        this.arg$1 = activity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity activity) {
        return new RealPlaybackActivity$$Lambda$5(activity);
    }

    /**
     * Public factory. Each call returns a new Consumer bound to the given activity.
     */
    public static Consumer lambdaFactory$(RealPlaybackActivity activity) {
        return new RealPlaybackActivity$$Lambda$5(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object obj) {
        try {
            // A non-Integer value fails the cast with ClassCastException, and the catch rethrows
            // it as is. A null value reaches the activity unboxed-free as null.
            this.arg$1._lambda$stopAllTask$1((Integer) obj);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
