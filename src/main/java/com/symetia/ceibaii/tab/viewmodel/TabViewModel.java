/*
 * Runs one-shot network requests for a tab screen off the main thread and keeps one Disposable per
 * kind of request. Each request method first disposes its previous subscription, then wraps a
 * single network-layer call in Observable.fromCallable, runs it on a new thread and only logs the
 * outcome on the main thread. subscribeGps narrows a caller's id set to ids found in the app's
 * tree nodes before starting a dynamic GPS subscription, and on a first call follows it with a
 * last-GPS request for the same ids. onCleared disposes every held subscription when the ViewModel
 * is discarded.
 */
package com.symetia.ceibaii.tab.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.biz.INetBiz;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TabViewModel extends ViewModel {

    private final static String TAG = "TabViewModel";
    /**
     * Holding the latest subscription of each kind lets a repeat call drop the earlier one and
     * lets onCleared stop whatever is still pending.
     */
    private Disposable subscribeLastGpsDisposable;
    private INetBiz mNetBiz = NetBizImpl.getInstance();
    private CeibaiiApp mCeibaiiApp;
    private CompositeDisposable mCompositeDisposable;
    private Disposable dynamicGpsSubDisposable;
    private Disposable stopPushAlarmDisposable;
    private Disposable stopRecvDevOnlineDisposable;
    private Disposable startRecvAlarmDisposable;
    private Disposable stopRecvAlarmDisposable;
    private Disposable startRecvDevOnlineDisposable;


    public TabViewModel() {
        mCeibaiiApp = CeibaiiApp.newInstance();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * A field not yet assigned is still null, and an already disposed subscription is left alone,
     * so this can be called at any time.
     */
    private void dispose(Disposable input) {
        if (null == input || input.isDisposed()) {
            return;
        }
        input.dispose();
    }


    public void subscribeLastGps(Object[] gpsData) {
        dispose(subscribeLastGpsDisposable);
        // The returned value is ignored; only success or failure is logged. Under RxJava 2 a null
        // result from the callable also reaches the error handler, as a NullPointerException.
        subscribeLastGpsDisposable = Observable.fromCallable(() -> mNetBiz.getLastGPS(gpsData))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> LogManager.d(TAG, "subScripteLastGps"), throwable -> LogManager.e("subscribeLastGps", throwable.getLocalizedMessage()));
    }


    /**
     * Private, so it is reached only through subscribeGps, which supplies the tree-filtered ids.
     */
    private void dynamicGpsSub(Object[] gpsData) {
        dispose(dynamicGpsSubDisposable);
        dynamicGpsSubDisposable = Observable.fromCallable(() -> mNetBiz.dynamicGpsSub(gpsData))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> LogManager.d(TAG, "dynamicGpsSub"), throwable -> LogManager.e("dynamicGpsSub", throwable.getLocalizedMessage()));
    }

    public void stopPushAlarm(String userId) {
        dispose(stopPushAlarmDisposable);
        stopPushAlarmDisposable = Observable.fromCallable(() -> mNetBiz.stopPushAlarm(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInt -> LogManager.d(TAG, "stopPushAlarm"), throwable -> LogManager.e("stopPushAlarm", throwable.getLocalizedMessage()));
    }

    public void stopRecvDevOnline() {
        dispose(stopRecvDevOnlineDisposable);
        stopRecvDevOnlineDisposable = Observable.fromCallable(() -> mNetBiz.stopRecvDevOnline())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInt -> LogManager.d(TAG, "stopRecvDevOnline"), throwable -> LogManager.e("stopRecvDevOnline", throwable.getLocalizedMessage()));
    }

    public void startRecvAlarm() {
        dispose(startRecvAlarmDisposable);
        startRecvAlarmDisposable = Observable.fromCallable(() -> mNetBiz.startRecvAlarm())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInt -> {
                    LogManager.d(TAG, "startRecvAlarm");
                }, throwable -> {
                    LogManager.e("startRecvAlarm", throwable.getLocalizedMessage());
                });
    }

    public void stopRecvAlarm() {
        dispose(stopRecvAlarmDisposable);
        stopRecvAlarmDisposable = Observable.fromCallable(() -> mNetBiz.stopRecvAlarm())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInt -> {
                    LogManager.d(TAG, "stopRecvAlarm");
                }, throwable -> {
                    LogManager.e("stopRecvAlarm", throwable.getLocalizedMessage());
                });
    }

    public void startRecvDevOnline() {
        dispose(startRecvDevOnlineDisposable);
        startRecvDevOnlineDisposable = Observable.fromCallable(() -> mNetBiz.startRecvDevOnline())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInt -> {
                    LogManager.d(TAG, "startRecvDevOnline");
                }, throwable -> {
                    LogManager.e("startRecvDevOnline", throwable.getLocalizedMessage());
                });
    }


    // 过滤ID后动态订阅GPS，首次调用时再订阅最后的GPS
    public void subscribeGps(Set<String> ID, boolean isFirst) {
        // This empties entries out of the caller's own set. An id is dropped when no tree node
        // has it.
        List<String> lastgpsdata = getLastGpsData(ID);
        // For ID {"a","b",""} with only "a" among the tree nodes, the helper returns ["b",""] and
        // ID shrinks to {"a"}. The loop walks the returned list rather than ID, so the set is not
        // changed while it is being iterated.
        for (String id : lastgpsdata) {
            ID.remove(id);
        }
        List<String> listID = new ArrayList<>();
        if (ID.size() > 0) {
            for (String id : ID) {
                // An empty id never counts as in the tree, so the removal above has already
                // dropped it; in the example listID becomes ["a"].
                if (!StringUtil.INSTANCE.isEmpty(id)) {
                    listID.add(id);
                }
            }
        }

        // Sent even when listID is empty; toArray hands the background call its own Object[] of
        // the ids.
        dynamicGpsSub(listID.toArray());

        // Later calls only refresh the dynamic subscription; the last-GPS request goes out on the
        // first call alone.
        if (!isFirst) {
            return;
        }

        try {
            // Blocks the calling thread for 100 ms after the dynamic subscription was started on
            // its own thread, giving it a head start; it does not wait for that request to finish.
            // An interrupt is only printed and the method carries on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A separate array holding the same ids that went to dynamicGpsSub.
        subscribeLastGps(listID.toArray());
    }

    // 收集与树节点ID不相同的ID
    private List<String> getLastGpsData(Set<String> ID) {
        List<Node> treeDatasList = mCeibaiiApp.getTreeDatasList();
        List<String> listID = new ArrayList<>();
        for (String id : ID) {
            boolean inTree = false;
            // The inner loop does not stop at a match, so this costs ids times nodes; inTree only
            // records whether any node matched.
            for (Node data : treeDatasList) {
                if (!StringUtil.INSTANCE.isEmpty(id) && id.equals(data.getId())) {
                    inTree = true;
                }
            }
            if (!inTree) {
                // Ids with no matching node, empty ones included, are returned for the caller to
                // remove.
                listID.add(id);
            }
        }
        return listID;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here keeps results of requests still running from being delivered to their log
        // handlers after the ViewModel is gone.
        dispose(subscribeLastGpsDisposable);
        dispose(dynamicGpsSubDisposable);
        dispose(stopPushAlarmDisposable);
        dispose(stopRecvDevOnlineDisposable);
        dispose(startRecvAlarmDisposable);
        dispose(stopRecvAlarmDisposable);
        dispose(startRecvDevOnlineDisposable);
        mCompositeDisposable.clear();
    }


}
