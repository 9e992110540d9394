/*
 * Wraps three login calls in RxJava observables and publishes each outcome through its own
 * LiveData. The web-server login posts a fixed 0, while the device and server logins post the
 * integer the business layer returns. Every subscription is added to one CompositeDisposable,
 * which is cleared when the ViewModel is cleared. LoginActivity and SplashActivity obtain this
 * class through ViewModelProviders and observe only mLoginLiveData.
 */
package com.symetia.ceibaii.login.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.biz.ILoginBiz;
import com.symetia.ceibaii.biz.LoginBizImpl;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.login.utils.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LoginViewModel extends ViewModel {

    public MutableLiveData<Integer> mLoginLiveData = new MutableLiveData<>();
    private ILoginBiz mLoginBiz = LoginBizImpl.getInstance();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public MutableLiveData<Integer> mLoginDeviceLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mLoginServerLiveData = new MutableLiveData<>();

    public void loginWebServer(String serverAddress, boolean isIp, String domainName, UserEntity entity) {
        LoginUtils loginUtils = new LoginUtils();
        // subscribeOn the main thread makes the callable run on the main thread. Its result is
        // discarded, and each successful call posts 0.
        mCompositeDisposable.add(Observable.fromCallable(() -> loginUtils.loginWebServer(serverAddress, isIp, domainName, entity))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    mLoginLiveData.postValue(0);
                }));
    }

    public void loginDevice(String address, String channeId, int mNumberStart, String user, String pass,int channelNo) {
        // Runs on the IO scheduler with null as the last argument; the returned integer is posted
        // unchanged.
        mCompositeDisposable.add(Observable.fromCallable(()->
                mLoginBiz.loginDevice(address, channeId, mNumberStart, user, pass,channelNo,null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    mLoginDeviceLiveData.postValue(integer);
        }));
    }

    public void loginServer(String serverIP, String nameAddr, int port, String areaName, int channelNo, int channelNum, String serverName, String domainName, int retry) {
        // Each call gets a fresh thread from Schedulers.newThread, and the business layer's result
        // goes to mLoginServerLiveData.
        mCompositeDisposable.add(Observable.fromCallable(()-> {
                return mLoginBiz.loginServer(
                        serverIP, nameAddr, port, areaName, channelNo,
                        channelNum, serverName, domainName, retry,null);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    mLoginServerLiveData.postValue(integer);
        }));
    }

    @Override
    protected void onCleared() {
        // Disposing pending subscriptions keeps results from being posted after the owning screen
        // is gone for good.
        mCompositeDisposable.clear();
        super.onCleared();
    }
}
