/*
 * Passes each RemoteFileInfo array emitted to this RxJava Consumer into
 * _lambda$parseVideoFilesTask$16 on the captured activity.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.entity.RemoteFileInfo;

import io.reactivex.functions.Consumer;

import java.lang.invoke.LambdaForm$Hidden;

final class RealPlaybackActivity$$Lambda$20 implements Consumer {
    private final RealPlaybackActivity arg$1;

    /**
     * Holds only the activity, because the array arrives with each emission and not at creation.
     */
    private RealPlaybackActivity$$Lambda$20(RealPlaybackActivity realPlaybackActivity) {
        this.arg$1 = realPlaybackActivity;
    }

    private static Consumer get$Lambda(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$20(realPlaybackActivity);
    }

    public static Consumer lambdaFactory$(RealPlaybackActivity realPlaybackActivity) {
        return new RealPlaybackActivity$$Lambda$20(realPlaybackActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object value) {
        try {
            // The cast needs a RemoteFileInfo[] or an array of a subtype, so a List or an Object[]
            // holding such items fails with ClassCastException.
            this.arg$1._lambda$parseVideoFilesTask$16((RemoteFileInfo[]) value);
        } catch (Throwable throwable) {
            // Any throwable from the target, checked ones included, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
