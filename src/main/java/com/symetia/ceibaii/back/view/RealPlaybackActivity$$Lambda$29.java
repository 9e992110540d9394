/*
 * Hands each value emitted to this RxJava Consumer to _lambda$captureImageTask$24 on the captured
 * activity, after casting it to BackCapture.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.back.entity.BackCapture;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$29 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$29(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$29(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$29(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        try {
            // The cast accepts null or a BackCapture, including a subclass, and any other type
            // throws ClassCastException before the target runs.
            this.arg$1._lambda$captureImageTask$24((BackCapture) value);
        } catch (Throwable throwable) {
            // Any throwable from the target, checked ones included, is rethrown unchanged, so
            // callers see the original exception type.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
