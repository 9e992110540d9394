/*
 * Binds an HttpMsg to a deferred call of _lambda$parseVideoFilesTask$15 on the captured activity,
 * so call can run it later and return its result as an Object.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.entity.HttpMsg;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

final class RealPlaybackActivity$$Lambda$19 implements Callable {
    private final RealPlaybackActivity arg$1;
    /**
     * Set once when the wrapper is built, so every invocation of call passes this same message.
     */
    private final HttpMsg arg$2;

    private RealPlaybackActivity$$Lambda$19(RealPlaybackActivity realPlaybackActivity, HttpMsg httpMsg) {
        this.arg$1 = realPlaybackActivity;
        this.arg$2 = httpMsg;
    }

    private static Callable get$Lambda(RealPlaybackActivity realPlaybackActivity, HttpMsg httpMsg) {
        return new RealPlaybackActivity$$Lambda$19(realPlaybackActivity, httpMsg);
    }

    public static Callable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, HttpMsg httpMsg) {
        return new RealPlaybackActivity$$Lambda$19(realPlaybackActivity, httpMsg);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // Checked and unchecked exceptions both escape through rethrow with their original
            // type, so callers see the target's own exception and not a wrapper.
            return this.arg$1._lambda$parseVideoFilesTask$15(this.arg$2);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
