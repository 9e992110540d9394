/*
 * Exposes _lambda$fullScreenTask$11 on the captured activity as a Callable, and call returns that
 * method's result as an Object.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$15 implements Callable {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$15(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Callable get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$15(realPlaybackActivity);
    }

    public static Callable lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$15(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        // Catching Throwable and passing it to rethrow lets checked exceptions leave call
        // unwrapped, even though this override declares none.
        try {
            return this.arg$1._lambda$fullScreenTask$11();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown; the RuntimeException
        // return type only lets callers write throw before the call.
        throw (T) throwable;
    }
}
