/*
 * Bound service that ties the network layer to the login and main screens. Session messages from
 * NetBizImpl reach receviceSessionInfo, which dispatches on the message type. The success path
 * fetches balance info, stores the server settings, connects the message server and requests the
 * device tree. Heavy parsing runs on RxJava background threads and returns on the main thread,
 * mostly as EventBus events that this service also subscribes to. Tree, online-status and dialog
 * state is cached in fields with started/completed flag pairs, so an activity that attaches later
 * through setLoginActivity or setMainActivity still gets the pending dialog or result.
 */
package com.symetia.ceibaii.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ceiba.apis.IRegisterIOTCListener;
import com.google.gson.Gson;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.ErrorCode;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.fragment.FragmentProgressBarDialog;
import com.symetia.ceibaii.login.utils.LoginUtils;
import com.symetia.ceibaii.login.view.LoginActivity;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.PowerUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.ServiceUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.ToastUtils;
import com.symetia.netserver.STNetServer;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IRegisterIOTCListener so NetBizImpl can push session data into receviceSessionInfo
 * once registerIOListener has run; activities reach the instance through LocalBinder.
 */
public class CeibaiiService extends Service implements IRegisterIOTCListener {
    private static final String TAG = "CeibaiiService";

    /**
     * Each dialog field is null while its dialog is not shown; the hide methods null it after
     * dismissing, so repeated hides are harmless.
     */
    private FragmentProgressBarDialog mLoadingTreeFragmentProgressBarDialog, mLoginFragmentProgressBarDialog;
    /**
     * The activity fields are null while detached, and most UI methods return early in that case.
     */
    private MainActivity mMainActivity;
    private LoginActivity mLoginActivity;
    /**
     * Last tree from ParseTreeInfoTaskCompleted, kept so a main activity attached later still
     * receives it; becomes null when a tree error posts a null list.
     */
    private CopyOnWriteArrayList<Node> mTreeList;
    /**
     * Replaced wholesale by onParseOLStatusTaskCompleted, not edited in place.
     */
    private Map<String, Integer> olStatusMap = new ConcurrentHashMap<>();
    /**
     * Concurrent set because the io-thread alarm parse receives it while the 2 s interval drains
     * it on another thread.
     */
    private Set<String> mAlarmStatusSet = new CopyOnWriteArraySet<>();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Each request kind keeps one disposable, disposed before reassignment, so only its newest
     * request can deliver a result.
     */
    private Disposable mGetLastGpsDisposable, mGpsMsgDisposable, mAlarmGpsDisposable, mParseOLStateDisposable, getBalanceInfoDisposable, noticeAlarmStatusDisposable;
    private Disposable showLoginDialogDisposable, showLoadingTreeDialogDisposable, onParseTreeInfoTaskCompletedDisposable;
    /**
     * In each pair, started means a dialog should be visible and completed means a result is
     * waiting for the main activity; delivery clears completed.
     */
    private boolean isLoadingTreeTaskStarted, isLoadingTreeTaskCompleted, isParseOLStatusTaskStarted, isParseOLStatusTaskCompleted, isLoginTaskStarted;
    private PowerUtils mPowerUtils = new PowerUtils();
    private final Gson mGson = new Gson();
    private CompositeDisposable mCompositeDisposable;
    private ServiceUtils mServiceUtils = new ServiceUtils();
    private STNetServer mStNetServer = new STNetServer();//长连接服务器

    @Override
    public IBinder onBind(Intent intent) {
        LogManager.i(TAG, "onBind()");
        return mBinder;
    }

    /**
     * Logs out on a new thread; only after that finishes does the main thread unregister the
     * listener and recycle NetBizImpl, so the logout request still goes out before teardown.
     */
    private void logout() {
        NetBizImpl netBiz = NetBizImpl.getInstance();
        Observable
                .fromCallable(() -> netBiz.logoutServer())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    unregisterIOListener();
                    netBiz.recycle();
                });
    }

    /**
     * Posted 20 s after showLoginDialog. It acts only while the login flag is still set, so a
     * timer firing after success or failure has cleared the flag does nothing; otherwise it
     * reports code -1 through dealLoginStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginTimeOut(MsgEvent.LoginTimeOutEvent event) {
        if (isLoginTaskStarted) {
            isLoginTaskStarted = false;
            LogManager.d(TAG, "MSG_LOGIN_TIMEOUT " + this);
            EventBus.getDefault().post(new MsgEvent.DealLoginStatus(-1));
        }
    }

    /**
     * Posted 60 s after showLoadingTreeDialog. If no tree has arrived, it delivers whatever tree
     * is cached, which is skipped when that is null, and closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadTreeTimeOut(MsgEvent.LoadTreeTimeOut mMsg) {
        if (isLoadingTreeTaskStarted) {
            isLoadingTreeTaskStarted = false;
            notifyMainActivityLoadingTreeTaskCompleted();
            hideLoadingTreeDialog();
        }
    }

    /**
     * With a login screen whose count is 0, the count is raised to 1 before the logout, so a
     * second failure event on the same screen matches neither branch and is dropped. With only the
     * main screen attached, the error is shown and ExitSystem is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealLoginStatus(MsgEvent.DealLoginStatus loginStatus) {
        if (mLoginActivity != null && mLoginActivity.getCount() == 0) {
            mLoginActivity.setCount(mLoginActivity.getCount() + 1);
            Observable
                    .fromCallable(() -> NetBizImpl.getInstance().logoutServer())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((o) -> {
                        remarkOfError(loginStatus);
                        unregisterIOListener();
                        NetBizImpl.getInstance().recycle();
                    });
        } else if (mMainActivity != null && mLoginActivity == null) {

            remarkOfError(loginStatus);
            EventBus.getDefault().post(new MsgEvent.ExitSystem());
        }
    }

    /**
     * Posts LoginStatus, shows the message resource that ErrorCode.parseCode maps the code to, and
     * closes the login dialog.
     */
    private void remarkOfError(MsgEvent.DealLoginStatus loginStatus) {
        EventBus.getDefault().post(new MsgEvent.LoginStatus());
        ToastUtils.getInstance().showToast(CeibaiiService.this, getString(ErrorCode.parseCode(loginStatus.getErrorCode())));
        hideLoginDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVehicleTree(MsgEvent.GetVehicleTree mMsg) {
        mServiceUtils.askGetVehicleTree(mMsg.getOsiGroupInfos());
    }

    /**
     * Null-safe dispose, so first-time assignments need no check.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Restarts a 2000 ms interval on RxJava's default computation scheduler. It keeps pushing
     * alarm snapshots until the next NoticeAlarmStatus or onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeAlarmStatus(MsgEvent.NoticeAlarmStatus mMsg) {
        dispose(noticeAlarmStatusDisposable);
        noticeAlarmStatusDisposable = Observable.interval(2000L,
                TimeUnit.MILLISECONDS).subscribe(aLong -> notifyMainActivityUpdateAlarmState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProgressBarDialog(MsgEvent.ShowDialogEvent mMsg) {
        showLoadingTreeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideLoadingTreeDialog(MsgEvent.DismissDialogEvent mMsg) {
        hideLoadingTreeDialog();
    }

    /**
     * Registers for EventBus here so the subscriber methods work before any activity binds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.i(TAG, "onCreate()");
        mCompositeDisposable = new CompositeDisposable();
        registerEvent();
    }

    /**
     * The guard is needed because EventBus throws when the same subscriber is registered twice.
     */
    private void registerEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    private void unRegisterEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The alarm interval is disposed separately because it is not part of mCompositeDisposable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.e(TAG, "onDestroy()");
        mCompositeDisposable.clear();
        dispose(noticeAlarmStatusDisposable);
        unRegisterEvent();
        unregisterIOListener();
    }

    /**
     * After unbind the service gets no more events or session callbacks, even if it stays alive.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        unregisterIOListener();
        unRegisterEvent();
        return super.onUnbind(intent);
    }

    public void registerIOListener() {
        LogManager.i(TAG, "registerIOListener()");
        NetBizImpl.getInstance().registerIOListener(this);
    }

    public void unregisterIOListener() {
        LogManager.i(TAG, "unregisterIOListener()");
        NetBizImpl.getInstance().unRegisterIOListener(this);
    }

    /**
     * Passing null detaches the screen and dismisses its dialog. Attaching while login is pending
     * shows a new dialog on the new activity's fragment manager, so a recreated screen still shows
     * progress.
     */
    public void setLoginActivity(LoginActivity activity) {
        LogManager.d(TAG, "mLoginActivity=" + activity);
        if (activity == null && mLoginFragmentProgressBarDialog != null) {
            mLoginFragmentProgressBarDialog.dismiss();
            mLoginFragmentProgressBarDialog = null;
        }
        mLoginActivity = activity;
        if (mLoginActivity != null && isLoginTaskStarted) {
            mLoginFragmentProgressBarDialog = FragmentProgressBarDialog.getInstance();
            mLoginFragmentProgressBarDialog.show(mLoginActivity.getFragmentManager(), "LOGIN");
        }
    }

    /**
     * Does nothing when no login screen is attached; the completion is not kept for a later one.
     */
    private void notifyLoginActivityLoginTaskCompleted() {
        LoginUtils utils = new LoginUtils();
        if (mLoginActivity == null) {
            return;
        }
        utils.onLoginCompleted(mLoginActivity);
    }

    /**
     * Returns before setting the flag when no login screen is attached. Otherwise it restarts a
     * single 20000 ms timeout, so only the latest attempt can time out. The timer is not cancelled
     * on completion; loginTimeOut relies on the cleared flag instead.
     */
    public void showLoginDialog() {
        if (mLoginActivity == null) {
            return;
        }
        isLoginTaskStarted = true;
        mLoginFragmentProgressBarDialog = FragmentProgressBarDialog.getInstance();
        mLoginFragmentProgressBarDialog.show(mLoginActivity.getFragmentManager(), "LOGIN");
        dispose(showLoginDialogDisposable);
        showLoginDialogDisposable = Observable.timer(20000L, TimeUnit.MILLISECONDS).subscribe(
                aLong -> EventBus.getDefault().post(new MsgEvent.LoginTimeOutEvent()));
    }

    public void hideLoginDialog() {
        if (mLoginFragmentProgressBarDialog == null) {
            return;
        }
        mLoginFragmentProgressBarDialog.dismiss();
        mLoginFragmentProgressBarDialog = null;
    }

    /**
     * The dismiss check reads the previous activity field before it is replaced. Results that
     * finished while no screen was attached are then replayed: the tree if its completed flag is
     * set, then the online status.
     */
    public void setMainActivity(MainActivity activity) {
        LogManager.d(TAG, "mMainActivity=" + activity);

        if (mMainActivity == null && mLoadingTreeFragmentProgressBarDialog != null) {
            mLoadingTreeFragmentProgressBarDialog.dismiss();
            mLoadingTreeFragmentProgressBarDialog = null;
        }

        mMainActivity = activity;
        if (mMainActivity != null && isLoadingTreeTaskStarted) {
            mLoadingTreeFragmentProgressBarDialog = FragmentProgressBarDialog.getInstance();
            mLoadingTreeFragmentProgressBarDialog.show(mMainActivity.getFragmentManager(), "Loading");
        }
        if (!isLoadingTreeTaskStarted && isLoadingTreeTaskCompleted) {
            notifyMainActivityLoadingTreeTaskCompleted();
        }
        if (!isParseOLStatusTaskStarted && isParseOLStatusTaskCompleted) {
            notifyMainActivityParseOLStatusTaskCompleted();
        }
    }

    /**
     * Returning early leaves isLoadingTreeTaskCompleted set, so setMainActivity can deliver the
     * tree later. The lock on the list serializes delivery with other code that locks the same
     * list.
     */
    private void notifyMainActivityLoadingTreeTaskCompleted() {
        if (mMainActivity == null || mTreeList == null) {
            return;
        }
        synchronized (mTreeList) {
            mMainActivity.onParseTreeInfoTaskCompleted(mTreeList);
        }
        isLoadingTreeTaskCompleted = false;
    }

    /**
     * The null check covers a map replaced by a null parse result, since the field starts
     * non-null.
     */
    private void notifyMainActivityParseOLStatusTaskCompleted() {
        if (mMainActivity == null || olStatusMap == null) {
            return;
        }
        mMainActivity.updateTreeOLStatus(olStatusMap);
        isParseOLStatusTaskCompleted = false;
    }

    /**
     * Schedules NoticeAlarmStatus 3000 ms later, so alarm updates start about 3 s after the tree.
     * The DismissDialogEvent and the direct hide both close the dialog; whichever runs second
     * finds it null. With a null list, from a tree error, notify returns early and the completed
     * flag stays true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParseTreeInfoTaskCompleted(MsgEvent.ParseTreeInfoTaskCompleted mMsg) {

        dispose(onParseTreeInfoTaskCompletedDisposable);
        onParseTreeInfoTaskCompletedDisposable = Observable.timer(3000L
                , TimeUnit.MILLISECONDS).subscribe(aLong -> EventBus.getDefault().post(new MsgEvent.NoticeAlarmStatus()));

        EventBus.getDefault().post(new MsgEvent.DismissDialogEvent());
        mTreeList = mMsg.getTreeDatasList();
        isLoadingTreeTaskStarted = false;
        isLoadingTreeTaskCompleted = true;
        notifyMainActivityLoadingTreeTaskCompleted();
        hideLoadingTreeDialog();
    }

    /**
     * The flags are set after the notify, so isParseOLStatusTaskCompleted ends up true even after
     * delivery, and a later setMainActivity hands over the same map again.
     */
    public void onParseOLStatusTaskCompleted(Map<String, Integer> olStatusMap) {
        this.olStatusMap = olStatusMap;
        notifyMainActivityParseOLStatusTaskCompleted();
        isParseOLStatusTaskStarted = false;
        isParseOLStatusTaskCompleted = true;
    }

    /**
     * Does nothing when no usable main screen exists. Otherwise it marks the tree as loading,
     * drops any stale completed result and restarts a single 60000 ms timeout.
     */
    public void showLoadingTreeDialog() {
        if (mMainActivity == null || mMainActivity.isDestroyed()) {
            return;
        }
        isLoadingTreeTaskStarted = true;
        isLoadingTreeTaskCompleted = false;
        mLoadingTreeFragmentProgressBarDialog = FragmentProgressBarDialog.getInstance();
        mLoadingTreeFragmentProgressBarDialog.show(mMainActivity.getFragmentManager(), "Loading");
        dispose(showLoadingTreeDialogDisposable);
        showLoadingTreeDialogDisposable = Observable.timer(60000L, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> EventBus.getDefault().post(new MsgEvent.LoadTreeTimeOut()));
    }

    public void hideLoadingTreeDialog() {
        if (mLoadingTreeFragmentProgressBarDialog == null) {
            return;
        }
        mLoadingTreeFragmentProgressBarDialog.dismiss();
        mLoadingTreeFragmentProgressBarDialog = null;
    }

    /**
     * Only the copied ids are removed, so an id the io thread adds after the copy survives to the
     * next tick. Example: set {A}, snapshot {A}, B added, removeAll leaves {B}.
     */
    private void notifyMainActivityUpdateAlarmState() {
        CopyOnWriteArraySet<String> snapshot = new CopyOnWriteArraySet<>(mAlarmStatusSet);
        EventBus.getDefault().post(new MsgEvent.UpdateAlarmStatus(snapshot));
        mAlarmStatusSet.removeAll(snapshot);
    }

    /**
     * Clearing the flag makes a later login timeout a no-op. The balance reply comes back as type
     * 10 with key getbalanceinfo.
     */
    private void loginSuccess() {
        isLoginTaskStarted = false;
        NetBizImpl.getInstance().getBalanceInfo();
    }

    /**
     * Decodes only the first size bytes as UTF-8. The selected device id is read once here and
     * captured by the background parses, so a change made during parsing does not affect them.
     */
    @Override
    public void receviceSessionInfo(int type, byte[] data, int size) {
        String json = new String(data, 0, size, Charset.forName("utf-8"));
        final String selectedDeviceId = GlobalDataUtils.getInstance().getDeviceId();
        // Type 1 only closes a pending login dialog.
        if (type == 1) {
            if (isLoginTaskStarted) {
                isLoginTaskStarted = false;
                hideLoginDialog();
            }
        } else if (type == 2) {
            loginSuccess();
        } else if (type == 3) {
            EventBus.getDefault().post(new MsgEvent.LoginStatus());
            if (isLoginTaskStarted) {
                isLoginTaskStarted = false;
            }
            try {
                final JSONObject object = new JSONObject(json);
                loginFailed(object);
            } catch (JSONException e) {
                LogManager.d(TAG, e.getMessage());
            }
        } else if (type == 4) {
            LogManager.d(TAG, "CLTDA_MSG_LOGIN_OK");
            loginSuccess();
        } else if (type == 5) {
            try {
                final JSONArray array = new JSONArray(json);
                dispose(mAlarmGpsDisposable);
                mAlarmGpsDisposable = Observable.fromCallable(() ->
                        mServiceUtils.anasyAlarmGpsData(mAlarmStatusSet, array, selectedDeviceId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(alarmGpsMap -> EventBus.getDefault().post(new MsgEvent.AlarmGpsInfo(alarmGpsMap)));
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage() + " CLTDA_MSG_ALM_MSG");
            }
        } else if (type == 7) {
            try {
                final JSONArray array = new JSONArray(json);
                dispose(mGpsMsgDisposable);
                mGpsMsgDisposable = Observable.fromCallable(() ->
                        mServiceUtils.anasyGpsData(array, selectedDeviceId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(normalGpsMap -> EventBus.getDefault().post(new MsgEvent.NormalGpsInfo(normalGpsMap)));
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage() + " CLTDA_MSG_GPS_MSG");
            }

        } else if (type == 10) {
            // Type 10 carries a JSON object with a key naming the operation; objects without a key
            // are ignored.
            try {
                final JSONObject object = new JSONObject(json);
                Log.e(TAG, "CLTDA_MSG_OPERATION_RET " + object.toString());
                if (!object.has("key")) {
                    return;
                }
                final String key = object.getString("key");
                // The vehicle group tree is requested whether or not dealDevSiteTreeError found an
                // error.
                if (key.contentEquals("getdevsitetree")) {
                    dealDevSiteTreeError(object);
                    mServiceUtils.askGetVehicleGroupTree();
                } else if (key.contentEquals("getbalanceinfo")) {
                    if (object.has("response")) {
                        getBalanceInfo(object);
                    }
                } else if (key.contentEquals("getlastgps")) {
                    // The GPS list is read from response.d; a reply missing either level is
                    // ignored.
                    if (!object.has("response")) {
                        return;
                    }
                    JSONObject getLastGpsObject = object.getJSONObject("response");
                    if (!getLastGpsObject.has("d")) {
                        return;
                    }
                    final JSONArray array = getLastGpsObject.getJSONArray("d");
                    dispose(mGetLastGpsDisposable);
                    mGetLastGpsDisposable = Observable.fromCallable(() ->
                            mServiceUtils.anasyGpsData(array, selectedDeviceId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(normalGpsMap -> EventBus.getDefault().post(new MsgEvent.NormalGpsInfo(normalGpsMap)));
                } else if (key.contentEquals("queryofflinealm")) {
                    // Only old-version servers have their response string forwarded as the alarm
                    // list.
                    if (ServerUtils.getInstance().getVersionType() != VersionType.OLD_VERSION) {
                        //给新版服务器发送消息时，把新版服务器的响应过滤掉
                        return;
                    }

                    if (object.has("response")) {
                        String responseString = object.getString("response");
                        EventBus.getDefault().post(new MsgEvent.AlarmListEvent(responseString));
                    }
                }
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage() + " CLTDA_MSG_OPERATION_RET");
            }

        } else {
            // Type 11 starts the online-status parse; all other types are ignored.
            if (type == 11) {
                parseOLState(json);
                return;
            }
        }
    }

    /**
     * Marks the parse as running and drops any earlier unfinished one; the result reaches
     * onParseOLStatusTaskCompleted on the main thread.
     */
    private void parseOLState(String result) {
        isParseOLStatusTaskStarted = true;
        isParseOLStatusTaskCompleted = false;
        dispose(mParseOLStateDisposable);
        mParseOLStateDisposable = Observable.fromCallable(() -> mServiceUtils.parseOlStatusTask(result))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringIntegerMap -> onParseOLStatusTaskCompleted(stringIntegerMap));
    }

    /**
     * With an errorcode the failure goes through dealLoginStatus, which shows the error and logs
     * out; without one only the dialog closes.
     */
    private void loginFailed(JSONObject object) throws JSONException {
        if (object.has("errorcode")) {
            int errorCode = object.getInt("errorcode");
            EventBus.getDefault().post(new MsgEvent.DealLoginStatus(errorCode));
        } else {
            hideLoginDialog();
        }
    }

    /**
     * Acts only when response.errorcode is present and not success. It then reports the code and
     * posts a null tree, so the loading dialog closes and the alarm timer still starts.
     */
    private void dealDevSiteTreeError(JSONObject object) throws JSONException {
        if (!object.has("response")) {
            return;
        }
        JSONObject responseJsonObj = object.getJSONObject("response");
        if (!responseJsonObj.has("errorcode")) {
            return;
        }
        if (ErrorCode.ERR_CLTDA_SUCCESS.getCode() == responseJsonObj.getInt("errorcode")) {
            return;
        }
        int code = responseJsonObj.getInt("errorcode");
        EventBus.getDefault().post(new MsgEvent.DealLoginStatus(code));
        EventBus.getDefault().post(new MsgEvent.ParseTreeInfoTaskCompleted(null));
    }

    /**
     * Any exception thrown inside create, such as a missing response or a Gson parse error,
     * reaches the error handler, which reports login failure with -1.
     */
    private void getBalanceInfo(JSONObject object) {

        dispose(getBalanceInfoDisposable);

        LogManager.d("getBalanceInfo", object.toString());
        getBalanceInfoDisposable = Observable.create((ObservableOnSubscribe<BalanceServer>) e -> {

            final String response = object.getString("response");
            final BalanceServer balanceServer = mGson.fromJson(response, BalanceServer.class);
            //保存版本信息
            ServerUtils.getInstance().setNewServer(mServiceUtils.getVersionType(balanceServer.version));
            e.onNext(balanceServer);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balanceServer -> {
                    // The alarm port falls back to "0" when the balance reply has no addrData.
                    ServerUtils.getInstance().setAlarmPort(balanceServer.addrData == null ? "0" : String.valueOf(balanceServer.addrData.port));
                    SharedPreferencesUtil.getInstance().putBalanceServer(balanceServer);
                    loginByGetAuthenticationKey(balanceServer);
                }, throwable -> {
                    LogManager.e(TAG, "getBalanceInfo " + throwable.getMessage());
                    EventBus.getDefault().post(new MsgEvent.DealLoginStatus(-1));
                });
    }

    /**
     * The work is handed to PowerUtils.getAuthenticationKey as a callback. On an io thread it
     * connects the message server with the stored IP and the balance port, starts push when a
     * cached token exists and push is enabled, and requests the device tree, whose reply comes
     * back as type 10 getdevsitetree. The main thread then closes the login dialog and notifies
     * the login screen.
     */
    private void loginByGetAuthenticationKey(BalanceServer balanceServer) {

        mPowerUtils.getAuthenticationKey(() ->
                Observable.create((ObservableOnSubscribe<Integer>) (e)

                        -> {
                    mStNetServer.connectMSGServer(ServerUtils.getInstance().getIp(),
                            balanceServer.msg.port);

                    String cacheToken = SharedPreferencesUtil.getInstance().getPushToken();
                    if (StringUtil.INSTANCE.isNotEmpty(cacheToken) && SharedPreferencesUtil.getInstance().isPush()) {
                        NetBizImpl.getInstance().startPushAlarm(cacheToken);
                    }
                    NetBizImpl.getInstance().getDevSiteTree();
                    e.onNext(0);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            hideLoginDialog();
                            notifyLoginActivityLoginTaskCompleted();
                            LogManager.d(TAG, "loginByGetAuthenticationKey subscribeOn success");
                        }));
    }

    /**
     * Returned from onBind; getService gives same-package callers a direct reference to this
     * instance.
     */
    class LocalBinder extends Binder {
        CeibaiiService getService() {
            return CeibaiiService.this;
        }
    }
}
