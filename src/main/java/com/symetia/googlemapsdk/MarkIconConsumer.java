/*
 * Passes each emitted icon-load result from the RxJava subscription in
 * BaseMapGoogleUtil.addMarkIconToMap on to onMarkIconLoaded, together with the GPS record it was
 * created for.
 */
package com.symetia.googlemapsdk;

import com.symetia.rmmapdemo.entity.RMGPSData;

import io.reactivex.functions.Consumer;

final class MarkIconConsumer implements Consumer {
    private final BaseMapGoogleUtil util;
    private final RMGPSData data;

    private MarkIconConsumer(BaseMapGoogleUtil util, RMGPSData data) {
        this.util = util;
        this.data = data;
    }

    static Consumer of(BaseMapGoogleUtil util, RMGPSData data) {
        return new MarkIconConsumer(util, data);
    }

    @Override
    public void accept(Object value) throws Exception {
        util.onMarkIconLoaded(data, (Integer) value);
    }
}
