/*
 * Runs four server queries and exposes each result through its own MutableLiveData. Every public
 * search method passes its arguments to the shared ServerUtils instance, together with a listener
 * that posts the returned HttpMsg to the matching LiveData. Callers do not get a return value;
 * they observe the public LiveData fields instead.
 */
package com.symetia.ceibaii.back.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.utils.ServerUtils;

public class BackViewModel extends ViewModel {
    private static final String TAG = "BackViewModel";
    /**
     * Taken once from ServerUtils.getInstance() when the view model is created, and used by all
     * four searches.
     */
    private ServerUtils mServerUtils = ServerUtils.getInstance();
    public MutableLiveData<HttpMsg> mSearchMonthByServerLiveData = new MutableLiveData();
    public MutableLiveData<HttpMsg> mSearchGpsDayLiveData = new MutableLiveData();
    public MutableLiveData<HttpMsg> mSearchGpsDetailLiveData = new MutableLiveData();
    public MutableLiveData<HttpMsg> mSearchFileListByServerLiveData = new MutableLiveData();

    /**
     * postValue may be called from any thread and delivers on the main thread. If several results
     * are posted before that happens, observers see only the last one.
     */
    final void _lambda$searchMonthByServer$0(HttpMsg msg) {
        this.mSearchMonthByServerLiveData.postValue(msg);
    }

    /**
     * Overlapping calls all post to this same LiveData, so an observer cannot tell which request a
     * result came from.
     */
    public void searchMonthByServer(String terid, String startTime, String endTime) {
        this.mServerUtils.searchMonthByServer(terid, startTime, endTime, BackViewModel$$Lambda$1.lambdaFactory$(this));
    }

    final void _lambda$searchGpsDay$1(HttpMsg msg) {
        this.mSearchGpsDayLiveData.postValue(msg);
    }

    /**
     * The year and month are passed as ints, while the other searches take string times.
     */
    public void searchGpsDay(String terid, int year, int month) {
        this.mServerUtils.searchGpsDay(terid, year, month, BackViewModel$$Lambda$2.lambdaFactory$(this));
    }

    final void _lambda$searchGpsDetail$2(HttpMsg msg) {
        this.mSearchGpsDetailLiveData.postValue(msg);
    }

    /**
     * The result arrives through mSearchGpsDetailLiveData.
     */
    public void searchGpsDetail(String terid, String startTime, String endTime) {
        this.mServerUtils.searchGpsDetail(terid, startTime, endTime, BackViewModel$$Lambda$3.lambdaFactory$(this));
    }

    final void _lambda$searchFileListByServer$3(HttpMsg msg) {
        this.mSearchFileListByServerLiveData.postValue(msg);
    }

    /**
     * The result arrives through mSearchFileListByServerLiveData.
     */
    public void searchFileListByServer(String path, String startTime, String endTime, String chn) {
        this.mServerUtils.searchFileListByServer(path, startTime, endTime, chn, BackViewModel$$Lambda$4.lambdaFactory$(this));
    }
}
