/*
 * Backs the settings screen: it runs the alarm-push request off the main thread and saves the
 * speed unit and the two auto-close times through the shared preferences singleton. Request
 * subscriptions are collected in one `CompositeDisposable` that `onCleared` clears, so a result
 * arriving after the view model is gone is dropped.
 */
package com.symetia.ceibaii.setting.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.biz.INetBiz;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SettingViewModel extends ViewModel {

    private static final String TAG = "SettingViewModel";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private INetBiz mNetBiz = NetBizImpl.getInstance();

    /**
     * 启动/暂停推送报警消息.
     */
    public void startAlarmPush(String type) {

        // `fromCallable` defers `startPushAlarm` until subscription, and each call runs on a new
        // thread; the result and any error are only logged, and the caller gets nothing back.
        compositeDisposable.add(Observable.fromCallable(()-> mNetBiz.startPushAlarm(type))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LogManager.d(TAG, "result is " + result);
                }, throwable -> {
                    LogManager.d(TAG, "startPushAlarm error: " + throwable);
                }));
    }

    /**
     * 保存速度单位
     */
    public void setSpeedUnit(String speed) {
        SharedPreferencesUtil.getInstance().setSpeedUnit(speed);
    }

    /**
     * 保存回放界面自动关闭播放界面时间
     */
    public void setBackAutoPlayTime(int autoBackTime) {
        SharedPreferencesUtil.getInstance().setBackAutoPlayTime(autoBackTime);
    }

    /**
     * 保存预览界面自动关闭已打开视频时间
     */
    public void setPreviewCloseVideoTime(int autoCloseTime) {
        SharedPreferencesUtil.getInstance().setPreviewCloseVideoTime(autoCloseTime);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // `clear` disposes pending requests but leaves the container usable, unlike `dispose`.
        compositeDisposable.clear();
    }
}
