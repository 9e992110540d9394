/*
 * Defers _lambda$captureImageTask$23 on the captured activity, with a String fixed at creation,
 * behind a Callable whose call returns the target's result as an Object.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$28 implements Callable {
    private final RealPlaybackActivity arg$1;
    private final String arg$2;

    private RealPlaybackActivity$$Lambda$28(RealPlaybackActivity realPlaybackActivity, String text) {
        this.arg$1 = realPlaybackActivity;
        // Set once in the constructor, so repeated calls of call all pass the same text.
        this.arg$2 = text;
    }

    private static Callable get$Lambda(RealPlaybackActivity realPlaybackActivity, String text) {
        return new RealPlaybackActivity$$Lambda$28(realPlaybackActivity, text);
    }

    public static Callable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, String text) {
        return new RealPlaybackActivity$$Lambda$28(realPlaybackActivity, text);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // Checked exceptions from the target leave call unwrapped through rethrow, even though
            // this override declares none.
            return this.arg$1._lambda$captureImageTask$23(this.arg$2);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Erasure removes this cast, so the caught throwable itself is thrown and its type is
        // kept.
        throw (T) throwable;
    }
}
