/*
 * Defers _lambda$remoteFileInfoTask$22 on the captured activity behind a Callable, binding two
 * String arguments at creation; call runs the target with them and returns its result as an
 * Object.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$26 implements Callable {
    private final RealPlaybackActivity arg$1;
    private final String arg$2;
    private final String arg$3;

    /**
     * Argument order matters: first is passed as the target's first parameter and second as its
     * second, so swapping them at the factory swaps them in the call.
     */
    private RealPlaybackActivity$$Lambda$26(RealPlaybackActivity realPlaybackActivity, String first, String second) {
        this.arg$1 = realPlaybackActivity;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    private static Callable get$Lambda(RealPlaybackActivity realPlaybackActivity, String first, String second) {
        return new RealPlaybackActivity$$Lambda$26(realPlaybackActivity, first, second);
    }

    public static Callable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, String first, String second) {
        return new RealPlaybackActivity$$Lambda$26(realPlaybackActivity, first, second);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // Any throwable from the target, checked or not, is rethrown unchanged through
            // rethrow.
            return this.arg$1._lambda$remoteFileInfoTask$22(this.arg$2, this.arg$3);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown; the declared return type
        // only lets callers write throw.
        throw (T) throwable;
    }
}
