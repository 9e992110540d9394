/*
 * Holds alarm query and alarm handling results for a UI lifecycle. The three search methods pass
 * their arguments to the ServerUtils singleton and post each callback message to one shared
 * LiveData. Observers therefore see only the latest result and cannot tell which search produced
 * it. dealAlarm runs the network call through RxJava on an io thread and posts the returned
 * integer to its own LiveData. Its subscription is kept in a CompositeDisposable that is cleared
 * when the ViewModel is cleared.
 */
package com.symetia.ceibaii.datacenter.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.biz.INetBiz;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.utils.ServerUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AlarmViewModel extends ViewModel {
    private static final String TAG = AlarmViewModel.class.getSimpleName();
    private ServerUtils mHttpUtils = ServerUtils.getInstance();
    private INetBiz mNetBiz = NetBizImpl.getInstance();

    public MutableLiveData<HttpMsg> mSearchAlarmListLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mDealAlarmLiveData;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AlarmViewModel(){
        mDealAlarmLiveData = new MutableLiveData<>();
    }
    public void searchRealTimeAlarmBySeg(String deviceNo, String startTime, String endTime, List<Integer> channels, int alarmType) {
        mHttpUtils.searchRealTimeAlarmBySeg(deviceNo, startTime, endTime, channels, alarmType, msg -> {
            mSearchAlarmListLiveData.postValue(msg);
        });
    }

    public void searchRealTimeAlarm(String deviceNo,String carlicense,String keyword){
        // 3 * 24 * 60 * 60L is 259200, the number of seconds in three days; the L suffix keeps the
        // product a long.
        mHttpUtils.searchRealTimeAlarm(deviceNo, carlicense, 3 * 24 * 60 * 60L, keyword, msg -> {
            mSearchAlarmListLiveData.postValue(msg);
        });
    }

    public void dealAlarm(String remark, Object[] alarmIds, int[] alarmTypes, Object[] deviceIds){
        // fromCallable defers mNetBiz.dealAlarm until subscription, and subscribeOn keeps that
        // blocking call off the main thread.
        mCompositeDisposable.add(Observable.fromCallable(() -> mNetBiz.dealAlarm(remark, alarmIds, alarmTypes, deviceIds)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(i -> {
                    mDealAlarmLiveData.postValue(i);
                }));
    }

    public void searchAlarmByOffSetDetail(String deviceNo,String carlicense,int offSet,List<Integer> channles,int property){
        mHttpUtils.searchAlarmByOffSetDetail(deviceNo, carlicense, offSet, channles, property, msg -> {
            mSearchAlarmListLiveData.postValue(msg);
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes the pending dealAlarm subscription so its result is not posted after
        // the ViewModel is gone.
        mCompositeDisposable.clear();
    }
}
