/*
 * Takes each value emitted to this RxJava Consumer, casts it to a raw List and hands it to
 * _lambda$parseRmgpsTask$14 on the captured activity.
 */
package com.symetia.ceibaii.back.view;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

final class RealPlaybackActivity$$Lambda$18 implements Consumer {
    private final RealPlaybackActivity arg$1;

    private RealPlaybackActivity$$Lambda$18(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$18(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$18(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        try {
            // The cast checks only that the value is a List and does not check its element types,
            // so an element of the wrong type fails later, inside the target.
            this.arg$1._lambda$parseRmgpsTask$14((List) value);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // Throws the caught throwable as it is, because erasure turns the cast to T into a no-op.
        throw (T) throwable;
    }
}
