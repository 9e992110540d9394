/*
 * Defers _lambda$parseRmgpsTask$13 on the captured activity, with a JSONArray bound at creation,
 * behind a Callable whose call returns the target's result as an Object.
 */
package com.symetia.ceibaii.back.view;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.Callable;

import org.json.JSONArray;

final class RealPlaybackActivity$$Lambda$17 implements Callable {
    private final RealPlaybackActivity arg$1;
    /**
     * Only the array reference is stored, so any change made to that array before call runs is
     * seen by the target.
     */
    private final JSONArray arg$2;

    private RealPlaybackActivity$$Lambda$17(RealPlaybackActivity realPlaybackActivity, JSONArray array) {
        this.arg$1 = realPlaybackActivity;
        this.arg$2 = array;
    }

    private static Callable get$Lambda(RealPlaybackActivity realPlaybackActivity, JSONArray array) {
        return new RealPlaybackActivity$$Lambda$17(realPlaybackActivity, array);
    }

    public static Callable lambdaFactory$(RealPlaybackActivity realPlaybackActivity, JSONArray array) {
        return new RealPlaybackActivity$$Lambda$17(realPlaybackActivity, array);
    }

    @Override
    @LambdaForm$Hidden
    public Object call() {
        try {
            // Exceptions of any kind, checked ones included, leave call through rethrow with their
            // original type.
            return this.arg$1._lambda$parseRmgpsTask$13(this.arg$2);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
