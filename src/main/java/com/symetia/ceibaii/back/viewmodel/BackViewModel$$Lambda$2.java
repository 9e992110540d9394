/*
 * Bridges a ServerUtils HTTP callback to BackViewModel. onHttpResult forwards the HttpMsg to
 * _lambda$searchGpsDay$1, which posts it to mSearchGpsDayLiveData.
 */
package com.symetia.ceibaii.back.viewmodel;

import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.utils.ServerUtils;


final class BackViewModel$$Lambda$2 implements ServerUtils.OnHttpListener {
    private final BackViewModel arg$1;

    private BackViewModel$$Lambda$2(BackViewModel backViewModel) {
        this.arg$1 = backViewModel;
    }

    private static ServerUtils.OnHttpListener get$Lambda(BackViewModel backViewModel) {
        return new BackViewModel$$Lambda$2(backViewModel);
    }

    /**
     * Each call makes a new listener bound to the given view model.
     */
    public static ServerUtils.OnHttpListener lambdaFactory$(BackViewModel backViewModel) {
        return new BackViewModel$$Lambda$2(backViewModel);
    }

    @Override
    public void onHttpResult(HttpMsg httpMsg) {
        this.arg$1._lambda$searchGpsDay$1(httpMsg);
    }
}
