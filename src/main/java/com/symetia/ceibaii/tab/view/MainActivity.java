/*
 * Hosts the vehicle tree in a side drawer next to the options fragment, and turns taps on tree
 * nodes into GPS subscriptions, real-time video, device or server playback, or an evidence view.
 * The flat node list mTreeNodeList is shared state: EventBus tree updates replace it, and the
 * lookup methods (licences, online and alarm maps, channel counts, device info) scan it.
 * Connecting to a vehicle logs out, then logs in on an RxJava io thread, and the result comes back
 * on the main thread. The ticked GPS set is kept in SharedPreferences and pushed to the view model
 * and to an optional GPSSubscribeListener. EventBus is registered in onResume and unregistered in
 * onPause, so subscriber methods run only while the activity is resumed.
 */
package com.symetia.ceibaii.tab.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiService;
import com.symetia.ceibaii.adapter.CarListTreeAdapter;
import com.symetia.ceibaii.adapter.TreeListViewAdapter;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.biz.ILoginBiz;
import com.symetia.ceibaii.biz.LoginBizImpl;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.data.FragmentMainData;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.listener.BackHandleKeyDown;
import com.symetia.ceibaii.listener.GPSSubscribeListener;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.real.view.RealVideoActivity;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.rmmapdemo.entity.MessageEvent;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own search box, tree clicks, checkbox marks, drawer events and
 * permission results, so all of these land in this class on the main thread.
 */
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        OnLoadListener, TextWatcher, TextView.OnEditorActionListener, TreeListViewAdapter.OnTreeNodeClickListener,
        TreeListViewAdapter.OnTreeMarkClickListener, DrawerLayout.DrawerListener {
    /**
     * Full-screen progress overlay for vehicle connection. initViews gives it a touch listener
     * that consumes every touch while it is visible.
     */
    @BindView(R.id.progress_getcar) public View mProgressView;
    @BindView(R.id.carlist_refresh) public Button mRefreshButton;
    @BindView(R.id.carlist_search_et) public EditText mSearchEditText;
    @BindView(R.id.carlist_search_imageview) public ImageView mSearchIv;
    @BindView(R.id.carlist_tree) public ListView mCarListTree;
    @BindView(R.id.drawer_layout) public DrawerLayout mDrawerLayout;
    private TreeListViewAdapter<Node> mTreeAdapter;
    private Disposable connectCarTaskDisposable;
    private Disposable loadingTreeTaskDisposable;
    private static final String TAG = "MainActivity";
    private BackHandleKeyDown mBackHandleKeyDown;
    private FragmentOptions mFragmentTabOptions;
    private FragmentMainData mFragmentData;
    private CeibaiiService mCeibaiiLocalService;
    /**
     * Flat list of every tree node. Nodes whose gId is -1 are the entries the lookup methods treat
     * as vehicles. updateTreeNodes replaces the whole reference, and a CopyOnWriteArrayList lets
     * those loops iterate a stable snapshot.
     */
    private CopyOnWriteArrayList<Node> mTreeNodeList = new CopyOnWriteArrayList<>();
    private static final int DELAY_TIME = 500;
    /**
     * Guards registerTaskReceiver and unRegisterTaskReceiver so neither runs twice in a row.
     */
    private boolean isRegister;
    private boolean isAlarmCenter = false;
    private Handler mUpdateHandler = new Handler();
    /**
     * True for 2500 ms after the first back press. A second press inside that window logs out.
     */
    private boolean isExit = false;
    private LoginUserEntity mLoginUserEntity;
    /**
     * Reused buffer filled by addSelfOrChildrenList. It is cleared before each evidence view is
     * built.
     */
    private List<String> mSelfOrChildrenIdList = new ArrayList<>();
    private TaskReceiver mTaskReceiver;
    /**
     * Set when an alarm push restarts this activity. onResume consumes it once.
     */
    private boolean isPush = false;
    private LocalBroadcastManager mLocalBroadcastManager;
    private GPSSubscribeListener mGPSSubscribeListener;
    /**
     * Ids of ticked tree nodes. After each tick change it is written back to SharedPreferences.
     */
    private Set<String> mGPSSubscribeSet;
    private ILoginBiz mLoginBiz = LoginBizImpl.getInstance();
    /**
     * Written by loginTask on the io thread and read when the result reaches the main thread. Only
     * 0 is treated as success.
     */
    private int errorCode = -1;

    @Override public int bindLayout() {
        return R.layout.activity_layout_main;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Panning instead of resizing keeps the drawer layout fixed when the keyboard opens for
        // the search box. It is set before super.onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override public void initViews(Bundle savedInstanceState, View... views) {
        // Read first because node2ConnectedCarInfoEntity and getOSIDeviceInfo fall back to this
        // user's server IP and credentials.
        mLoginUserEntity = mCeibaiiApp.getLoginUserEntity();
        startCeiba2Server();
        initViews();
        addFragmentOptions(savedInstanceState);
    }

    private void startCeiba2Server() {
        mCeibaiiLocalService = mCeibaiiApp.getCeibaiiLocalService();
        // Gives the service a back reference to this activity before any views or fragments are
        // set up.
        mCeibaiiLocalService.setMainActivity(this);
        EventBus.getDefault().post(new MsgEvent.ShowDialogEvent());
    }

    private void addFragmentOptions(Bundle savedInstanceState) {
        // Apply Fragment
        if (null == savedInstanceState) {
            // On a fresh start a new options fragment is added under the tag "options". On
            // recreation the fragment manager already holds it, so it is looked up by tag, which
            // avoids adding a second copy.
            mFragmentTabOptions = FragmentOptions.newInstance();
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, mFragmentTabOptions, "options")
                    .commitAllowingStateLoss();
        } else {
            mFragmentTabOptions = (FragmentOptions) getSupportFragmentManager().findFragmentByTag("options");
        }
        // The load listener is set in both branches, so a found fragment is wired as well as a new
        // one.
        mFragmentTabOptions.setOnLoadListener(this) ;
    }

    /**
     * The isRegister flag makes registration run once and pairs it with unRegisterTaskReceiver.
     * It is registered with this context, so the notification's system broadcast reaches it.
     */
    private void registerTaskReceiver() {
        if (isRegister) {
            return;
        }
        isRegister = true;
        mTaskReceiver = new TaskReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symetia.ceibaii.option.alarm.push");
        registerReceiver(mTaskReceiver, filter);
    }

    private void unRegisterTaskReceiver() {
        if (!isRegister) {
            return;
        }
        isRegister = false;
        try {
            unregisterReceiver(mTaskReceiver);
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Handles only the alarm-push action that registerTaskReceiver filters for. Any other or null
     * action is ignored.
     */
    private class TaskReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.symetia.ceibaii.option.alarm.push":
                    alarmPushIntent(context);
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews() {
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        mTreeAdapter = new CarListTreeAdapter<>(mCarListTree, mCeibaiiApp, mTreeNodeList, 10);
        mTreeAdapter.setOnTreeNodeClickListener(this);
        mTreeAdapter.setOnTreeMarkClickListener(this);
        mCarListTree.setAdapter(mTreeAdapter);
        // Returning true swallows every touch on the overlay, so nothing beneath it can be tapped
        // while a connection is in progress.
        mProgressView.setOnTouchListener((v, event) -> true);
        // Must run before the next line, which reads mFragmentData.
        addMainFragmentData();
        // Takes the node list held by the data fragment, so a recreated activity can show the tree
        // it had before.
        mTreeNodeList = mFragmentData.getCarTreeDatas();
        initTreeAdapter();
        isAlarmCenter = SharedPreferencesUtil.getInstance().isAlarmCenter();
        mGPSSubscribeSet = SharedPreferencesUtil.getInstance().getGPSSubscribe();
        mDrawerLayout.addDrawerListener(this);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it fills the adapter and reapplies any
     * search text saved in the data fragment, using show state 1 as the search paths do.
     */
    private void initTreeAdapter() {
        if (mTreeNodeList != null && mTreeNodeList.size() != 0) {
            mTreeAdapter.setTreeNodes(mTreeNodeList);
            if (StringUtil.INSTANCE.isNotEmpty(mFragmentData.getSearchChar())) {
                mTreeAdapter.setShowState(1);
                mTreeAdapter.onSearchByKey(mFragmentData.getSearchChar());
            }
        }
    }

    /**
     * Looks for the headless data fragment by the tag "maindata" and adds a new one only if none
     * exists, so state kept there survives recreation.
     */
    private void addMainFragmentData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragmentData = (FragmentMainData) fragmentManager.findFragmentByTag("maindata");
        if (mFragmentData == null) {
            mFragmentData = new FragmentMainData();
            fragmentManager.beginTransaction().add(mFragmentData, "maindata").commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.carlist_refresh)
    public void refreshCarList(View v) {
        // Passing false makes loadingTreeTask show the service's loading dialog, which the search
        // paths skip.
        loadingTreeTask(false);
    }

    @OnClick(R.id.carlist_search_et)
    public void searchCarEditText(View v) {
        // The first tap makes the box focusable and opens the keyboard. Later taps find it
        // focusable and do nothing extra.
        if (!mSearchEditText.isFocusable()) {
            mSearchEditText.setFocusable(true);
            mSearchEditText.setFocusableInTouchMode(true);
            mSearchEditText.requestFocus();
            mSearchEditText.requestFocusFromTouch();
            InputMethodManagerUtils.openInputMethod(this, mSearchEditText);
        }
    }

    @OnClick(R.id.carlist_search_imageview)
    public void searchCarList(View v) {
        // Non-empty text filters the tree locally and saves the trimmed key, so initTreeAdapter
        // can reapply it later. Empty text switches to show state 2 and reloads the tree without
        // the loading dialog.
        if (StringUtil.INSTANCE.isNotEmpty(mSearchEditText.getText().toString())) {
            mTreeAdapter.setShowState(1);
            mFragmentData.setSearchChar(mSearchEditText.getText().toString().trim());
            mTreeAdapter.onSearchByKey(mSearchEditText.getText().toString().trim());
        } else {
            mTreeAdapter.setShowState(2);
            loadingTreeTask(true);
        }
    }

    /**
     * Back goes to the fragment handler when one is set. Otherwise a second press within 2500 ms
     * logs out. Back always returns true, so it never finishes the activity by default. Other keys
     * get the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fragment that registered itself through setBackHandleKeyDown takes every back
            // press, and the exit logic below never runs.
            if (mBackHandleKeyDown != null) {
                mBackHandleKeyDown.onKeyDownByFragment();
                return true;
            }
            if (!isExit) {
                isExit = true;
                showToast(getResources().getString(R.string.main_exit));
                // The reset runs on mUpdateHandler, so the 2500 ms window closes even if no second
                // press comes.
                mUpdateHandler.postDelayed(() -> isExit = false, 2500);
            } else {
                logoutTask();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackHandleKeyDown(BackHandleKeyDown backHandleKeyDown) {
        mBackHandleKeyDown = backHandleKeyDown;
    }

    private void openDrawLayout() {
        // Returns early when the drawer is missing or already open. Otherwise the drawer opens
        // after DELAY_TIME (500 ms).
        if (mDrawerLayout == null || mDrawerLayout.isDrawerOpen(GravityCompat.START)) return;
        mDrawerLayout.postDelayed(()
                -> mDrawerLayout.openDrawer(GravityCompat.START), DELAY_TIME);
    }

    public void closeDrawLayout() {
        if (mDrawerLayout == null) return;
        // Posted, so the close runs after the work now on the main thread, for example the
        // navigation in onConnectCarCompleted.
        mDrawerLayout.post(() -> mDrawerLayout.closeDrawer(GravityCompat.START));
    }

    /**
     * Brings a newly attached listener up to date: the connected device if there is one, the
     * alarm-centre flag, the online map from mTreeNodeList and the ticked set. A null listener
     * only clears the field. Online, GPS and alarm reception start only once the tree has nodes.
     */
    public void setGPSSubscribeListener(GPSSubscribeListener listener) {
        LogManager.d(TAG, "setGPSSubscribeListener()");
        mGPSSubscribeListener = listener;
        if (mGPSSubscribeListener == null) return;
        ConnectedCarInfoEntity entity = mCeibaiiApp.getConnectedCarInfoEntity();
        if (entity != null) {
            mGPSSubscribeListener.onSelectedDevId(entity.getId(), String.valueOf(entity.getLinkType()));
        }
        mGPSSubscribeListener.onChangeAlarmCenter(isAlarmCenter);
        mGPSSubscribeListener.setOLStatus(getCarOLStatus());
        mGPSSubscribeListener.setGPSSubscribe(mGPSSubscribeSet);

        if (mTreeNodeList == null || mTreeNodeList.isEmpty()) return;
        mTabViewModel.startRecvDevOnline();
        if (mGPSSubscribeSet != null) {
            mTabViewModel.subscribeGps(mGPSSubscribeSet, true);
        }
        mTabViewModel.startRecvAlarm();
        LogManager.d(TAG, "mGPSSubscribeSet.size() = " + (mGPSSubscribeSet == null ? 0 : mGPSSubscribeSet.size()));
    }

    /**
     * Returns the ids that changed in a tick action. Checked: original {A,B}, new {A,B,C} gives
     * {C}. Unchecked: original {A,B,C}, new {A} gives {B,C}.
     */
    public Set<String> getChangeGPSSubscribe(Set<String> originalSet, Set<String> newSet, boolean isChecked) {
        LogManager.d(TAG, "originalSet=" + originalSet + "\n" + "newSet=" + newSet);
        // With a null side there is nothing to compare, so the other set is returned as it is,
        // possibly null.
        if (newSet == null) return originalSet;
        if (originalSet == null) return newSet;
        Set<String> set = new HashSet<>();
        if (isChecked) {
            for (String s : newSet) {
                if (!originalSet.contains(s)) {
                    set.add(s);
                }
            }
        } else {
            for (String s : originalSet) {
                if (!newSet.contains(s)) {
                    set.add(s);
                }
            }
        }
        LogManager.d(TAG, "set=" + set);
        return set;
    }

    public void setChangeAlarmCenter(boolean checked) {
        // The flag is kept so setGPSSubscribeListener can pass it on to a listener that attaches
        // later.
        isAlarmCenter = checked;
        if (mGPSSubscribeListener != null) {
            mGPSSubscribeListener.onChangeAlarmCenter(checked);
        }
    }

    /**
     * Builds a new id-to-name map on each call from entries with gId -1 and a non-empty name. It
     * is empty when there is no list.
     */
    public ConcurrentHashMap<String, String> getCarLicence() {
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        if (mTreeNodeList == null) return concurrentHashMap;
        for (Node node : mTreeNodeList) {
            if (node.getgId() == -1 && !StringUtil.INSTANCE.isEmpty(node.getName())) {
                concurrentHashMap.put(node.getId(), node.getName());
            }
        }
        return concurrentHashMap;
    }

    /**
     * Ids of the gId -1 entries, in list order.
     */
    public CopyOnWriteArrayList<String> getTerIdList() {
        CopyOnWriteArrayList<String> terList = new CopyOnWriteArrayList<>();
        if (mTreeNodeList == null) return terList;
        for (Node node : mTreeNodeList) {
            if (node.getgId() != -1) continue;
            terList.add(node.getId());
        }
        return terList;
    }

    /**
     * Returns the channel count of the first gId -1 entry whose id matches. It returns 0 for an
     * empty id, a missing list or no match.
     */
    public int checkChannelCount(String terId) {
        int channelCount = 0;
        if (StringUtil.INSTANCE.isEmpty(terId) || null == mTreeNodeList) return channelCount;
        for (Node node : mTreeNodeList) {
            if (node.getgId() == -1) {
                if (terId.equals(node.getId())) {
                    channelCount = node.getChannelCount();
                    break;
                }
            }
        }
        return channelCount;
    }

    /**
     * New id-to-online-state map for gId -1 entries. A later duplicate id overwrites an earlier
     * one.
     */
    public Map<String, Integer> getCarOLStatus() {
        Map<String, Integer> olStatusMap = new HashMap<>();
        if (mTreeNodeList == null) return olStatusMap;
        for (Node node : mTreeNodeList) {
            if (node.getgId() != -1) continue;
            olStatusMap.put(node.getId(), node.getOlState());
        }
        LogManager.d(TAG, "olStatusMap is " + olStatusMap.entrySet());
        return olStatusMap;
    }

    /**
     * Only entries whose alarm state is 1 are included, mapped to their alarm time in
     * milliseconds.
     */
    public Map<String, Long> getCarAlarmStatus() {
        Map<String, Long> alarmStatusMap = new HashMap<>();
        if (mTreeNodeList == null) return alarmStatusMap;
        for (Node node : mTreeNodeList) {
            if (node.getgId() != -1) continue;
            if (node.getAlarmState() == 1) {
                alarmStatusMap.put(node.getId(), node.getAlarmTimeMillis());
            }
        }
        return alarmStatusMap;
    }

    /**
     * Builds connection details for the first gId -1 entry matching patrolId. It returns null for
     * an empty id, an empty list or no match. An empty per-device user name or password falls back
     * to the logged-in user's.
     */
    public OSIDeviceInfo getOSIDeviceInfo(String patrolId) {
        OSIDeviceInfo osiDeviceInfo = new OSIDeviceInfo();
        if (StringUtil.INSTANCE.isEmpty(patrolId) || mTreeNodeList == null || mTreeNodeList.size() == 0) return null;
        for (Node node : mTreeNodeList) {
            if (node.getgId() != -1) continue;
            if (patrolId.equals(node.getId())) {
                osiDeviceInfo.carLicence = node.getName();
                osiDeviceInfo.channelCount = node.getChannelCount();
                osiDeviceInfo.deviceId = node.getId();
                String userName = node.getDeviceUserName();
                String password = node.getDevicePassword();
                userName = userName.equals("") ? mLoginUserEntity.getUserName() : userName;
                password = password.equals("") ? mLoginUserEntity.getPassword() : password;
                osiDeviceInfo.deviceUserName = userName;
                osiDeviceInfo.devicePassWord = password;
                osiDeviceInfo.deviceType = node.getDeviceType();
                osiDeviceInfo.groupId = node.getgId();
                osiDeviceInfo.linkType = Integer.valueOf(node.getLinkType());
                osiDeviceInfo.registerPort = node.getRegisterPort();
                osiDeviceInfo.transmitPort = node.getTransmitPort();
                osiDeviceInfo.olState = node.getOlState();
                osiDeviceInfo.name = node.getName();

                String localRegisterIp = node.getRegisterIp();
                if (localRegisterIp == null || "0.0.0.0".equals(localRegisterIp)) {
                    localRegisterIp = mLoginUserEntity.getServerIp();
                    if (localRegisterIp.contains(":")) {
                        localRegisterIp = localRegisterIp.split(":")[0];
                    }
                }
                String localTransmitIp = node.getTransmitIp();
                if (localTransmitIp == null || "0.0.0.0".equals(localTransmitIp)) {
                    localTransmitIp = mLoginUserEntity.getServerIp();
                    if (localTransmitIp.contains(":")) {
                        localTransmitIp = localTransmitIp.split(":")[0];
                    }
                }
                osiDeviceInfo.registerIp = localRegisterIp;
                osiDeviceInfo.transmitIp = localTransmitIp;
                return osiDeviceInfo;
            }
        }
        return null;
    }

    /*=================================Task Area===================================*/
    public void loadingTreeTask(boolean fromSearch) {
        if (null != mCeibaiiLocalService && !fromSearch) {
            mCeibaiiLocalService.showLoadingTreeDialog();
        }
        dispose(loadingTreeTaskDisposable);
        loadingTreeTaskDisposable = Observable.fromCallable(() -> NetBizImpl.getInstance().getDevSiteTree())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onLoadingTreeTaskCompleted(),
                        throwable -> LogManager.e("loadingTreeTask", throwable.getLocalizedMessage()));
    }

    public void onLoadingTreeTaskCompleted() {
        LogManager.d(TAG, "onLoadingTreeTaskCompleted");
    }

    private void connectCarTask(Node node, boolean isRealTime) {
        // Offline vehicles are refused unless playback comes from the server, which does not need
        // the device online.
        if (node.getOlState() == 0 && mCeibaiiApp.getPlaybackItem() != PlayBackItem.SERVER_PLAY) {
            showToast(getResources().getString(R.string.back_tip_offline));
            return;
        }
        ConnectedCarInfoEntity connectedCarInfoEntity = node2ConnectedCarInfoEntity(node);
        // The progress view is shown here. onConnectCarCompleted hides it only for real-time;
        // closeJuhua and the error handler below are the other paths that hide it.
        showFragmentProgressBarDialog();
        dispose(connectCarTaskDisposable);
        // The previous session is logged out before loginTask runs, and both run off the main
        // thread. Disposing the old subscription first means a new tap drops the earlier chain.
        connectCarTaskDisposable = Observable.fromCallable(() -> mLoginBiz.logout(null))
                .subscribeOn(Schedulers.io())
                .flatMap(result -> Observable.fromCallable(() ->
                        loginTask(connectedCarInfoEntity)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onConnectCarCompleted(result, isRealTime, errorCode),
                        throwable -> {
                            LogManager.e("connectCarTask", throwable.getLocalizedMessage());
                            dismissFragmentProgressBarDialog();
                            showToast(getResources().getString(R.string.back_tip_connect_fail));
                        });
    }

    /**
     * Saves the current connection as the previous one, which uploadCloseVideoLog reads later,
     * then clears the current one. Device and real-time play log in to the device. Any other mode
     * is treated as server play and reports success (errorCode 0) without a device login.
     */
    private ConnectedCarInfoEntity loginTask(ConnectedCarInfoEntity connectedCarInfoEntity) {
        if (mCeibaiiApp.getConnectedCarInfoEntity() != null) {
            mCeibaiiApp.setPreCarInfo(mCeibaiiApp.getConnectedCarInfoEntity());
        }
        mCeibaiiApp.setConnectedCarInfoEntity(null);
        String transmitIp = connectedCarInfoEntity.getTransmitIp();
        if (transmitIp.contains(":")) {
            transmitIp = transmitIp.split(":")[0];
        }
        BalanceServer balanceServer = SharedPreferencesUtil.getInstance().getBalanceServer();
        int port;
        // A non-zero gt port from the balance server overrides the node's port. If gt.port is 0
        // and the node's transmit port is 6608, the login uses 6608.
        port = balanceServer.gt.port == 0 ? connectedCarInfoEntity.getTransmitPort() : balanceServer.gt.port;
        connectedCarInfoEntity.setPlaybackPort(balanceServer.playback.port);
        if (PlayBackItem.DEVICE_PLAY == mCeibaiiApp.getPlaybackItem()
                || PlayBackItem.REALTIME_PLAY == mCeibaiiApp.getPlaybackItem()) {
            connectedCarInfoEntity.setPlayBackItem(mCeibaiiApp.getPlaybackItem());
            errorCode = mLoginBiz.loginDevice(connectedCarInfoEntity.getId(), transmitIp, port,
                    connectedCarInfoEntity.getUserName(), connectedCarInfoEntity.getPassWord(),
                    connectedCarInfoEntity.getLinkType(), null);
        } else {
            connectedCarInfoEntity.setPlayBackItem(PlayBackItem.SERVER_PLAY);
            errorCode = 0;
        }
        LogManager.d(TAG, connectedCarInfoEntity.getId()
                + (errorCode == 0 ? " 连接成功" : " 连接失败"));
        return connectedCarInfoEntity;
    }

    /**
     * Copies a node into a new connection entity. Channel 0 starts selected (bits 1). Visible
     * channels of -1 expand to every channel through channels2Bits. An empty link type defaults to
     * 124. The node's own id is the first entry of its id list.
     */
    private ConnectedCarInfoEntity node2ConnectedCarInfoEntity(Node node) {
        String registerIp = node.getRegisterIp();
        if (registerIp == null || "0.0.0.0".equals(registerIp)) {
            registerIp = mLoginUserEntity.getServerIp();
            if (registerIp.contains(":")) {
                registerIp = registerIp.split(":")[0];
            }
        }
        String transmitIp = node.getTransmitIp();
        if (transmitIp == null || "0.0.0.0".equals(transmitIp)) {
            transmitIp = mLoginUserEntity.getServerIp();
            if (transmitIp.contains(":")) {
                transmitIp = transmitIp.split(":")[0];
            }
        }

        ConnectedCarInfoEntity connectedCarInfoEntity = new ConnectedCarInfoEntity();
        connectedCarInfoEntity.setId(node.getId());
        connectedCarInfoEntity.setName(node.getName());
        connectedCarInfoEntity.setSelectedChannelBits(1);
        connectedCarInfoEntity.setChannelCount(node.getChannelCount());
        connectedCarInfoEntity.setVisibleChannels(node.getVisibleChannels() == -1
                ? TextUtils.channels2Bits(node.getChannelCount()) : node.getVisibleChannels());
        connectedCarInfoEntity.setRegisterIp(registerIp);
        connectedCarInfoEntity.setRegisterPort(node.getRegisterPort());
        connectedCarInfoEntity.setTransmitPort(node.getTransmitPort());
        connectedCarInfoEntity.setTransmitIp(transmitIp);
        connectedCarInfoEntity.setLinkType(Integer.valueOf(StringUtil.INSTANCE.isEmpty(node.getLinkType()) ? "124" : node.getLinkType()));
        connectedCarInfoEntity.setUserName(node.getDeviceUserName());
        connectedCarInfoEntity.setPassWord(node.getDevicePassword());
        connectedCarInfoEntity.getSelfOrChildrenIdList().add(node.getId());
        return connectedCarInfoEntity;
    }

    /**
     * The errorCode parameter is the value captured when the chain finished. On success, the
     * previous car's closed channels are logged, the video screen or playback fragment opens, and
     * the drawer closes.
     */
    public void onConnectCarCompleted(ConnectedCarInfoEntity connectedCarInfoEntity, boolean isRealTime, int errorCode) {
        if (connectedCarInfoEntity == null) return;
        if (errorCode == 0) {
            uploadCloseVideoLog();
            toVideoActivity(connectedCarInfoEntity, isRealTime);
            closeDrawLayout();
            LogManager.d(TAG, connectedCarInfoEntity.getId() + " 连接成功");
        } else {
            showToast(connectedCarInfoEntity.getId() + " " + getResources().getString(R.string.back_tip_connect_fail));
        }
        // Playback results return without hiding the overlay. Real-time results hide it here.
        if (!isRealTime) return;
        dismissFragmentProgressBarDialog();
    }

    /**
     * Reports the channels that were open on the previous vehicle. With selected bits 0b101 and a
     * channel count of 4, the list is [0, 2]. Nothing is sent if there is no previous car or no
     * bits are set.
     */
    private void uploadCloseVideoLog() {
        ConnectedCarInfoEntity connectedCarInfoEntity = mCeibaiiApp.getPreCarInfo();
        if (connectedCarInfoEntity == null) return;
        Log.e(TAG, "reclick connectedCarInfoEntity=" + connectedCarInfoEntity.toString());
        int selectedChannelBits = connectedCarInfoEntity.getSelectedChannelBits();
        if (selectedChannelBits <= 0) return;
        List<Integer> selectedChannelsList = new ArrayList<>();
        for (int i = 0; i < connectedCarInfoEntity.getChannelCount(); i++) {
            if (((selectedChannelBits >> i) & 1) != 0) {
                selectedChannelsList.add(i);
            }
        }
        mPowerUtils.uploadCloseLog(selectedChannelsList, connectedCarInfoEntity);
    }

    /*=================================Event Area===================================*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTreeNodes(MsgEvent.UpdateTreeDatasEvent event) {
        // Only the list reference and the data fragment's copy change here. The adapter is
        // refreshed in onParseTreeInfoTaskCompleted.
        mTreeNodeList = event.getNodeDatas();
        mFragmentData.setCarTreeDatas(mTreeNodeList);
    }

    /**
     * An empty or null result is ignored. The first load fills the adapter, with list focus off
     * for 2 s. A later load refreshes it and keeps online, alarm, expand and tick state. Online,
     * GPS and alarm reception then restart with the saved ticked ids.
     */
    public void onParseTreeInfoTaskCompleted(CopyOnWriteArrayList<Node> treeList) {
        LogManager.d(TAG, "onParseTreeInfoTaskCompleted()");
        if (treeList == null || treeList.isEmpty()) return;
        Set<String> idsList = SharedPreferencesUtil.getInstance().getGPSSubscribe();

        if (mTreeNodeList == null || mTreeNodeList.isEmpty()) {
            mCarListTree.setFocusable(false);
            mTreeAdapter.setTreeDatas(treeList, 10, idsList);
            mCarListTree.postDelayed(() -> mCarListTree.setFocusable(true), 2000);
        } else {
            // These maps are built from mTreeNodeList before it is replaced, so the old statuses
            // carry over into the refreshed tree.
            Map<String, Integer> olMap = getCarOLStatus();
            Map<String, Long> alarmMap = getCarAlarmStatus();
            Map<Integer, Object> expandMap = mTreeAdapter.getExpandMap();
            mTreeAdapter.refreshTreeDatas(treeList, olMap, alarmMap, expandMap, idsList);
        }
        mTabViewModel.startRecvDevOnline();
        if (idsList != null) {
            mTabViewModel.subscribeGps(idsList, true);
            mGPSSubscribeSet = idsList;
        }
        mTabViewModel.startRecvAlarm();
    }

    /**
     * Updates the tree icons and the listener from the same map, so both show the same online
     * state.
     */
    public void updateTreeOLStatus(Map<String, Integer> olMap) {
        if (mTreeAdapter != null) {
            mTreeAdapter.updateTreeOLStatus(olMap);
        }
        if (mGPSSubscribeListener != null) {
            mGPSSubscribeListener.onChangeOLStatus(olMap);
        }
    }

    /**
     * Sticky, so the last alarm set posted while the activity was paused is delivered when
     * onResume registers the bus again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateTreeAlarmStatus(MsgEvent.UpdateAlarmStatus event) {
        Set<String> IdSet = event.getAlarmSet();
        LogManager.d(TAG, "updateTreeAlarmStatus()");
        if (mTreeAdapter == null) return;
        mTreeAdapter.updateTreeAlarmStatus(IdSet);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushToken(MessageEvent.PushToken event) {
        SharedPreferencesUtil.getInstance().setPushToken(event.getToken());
    }

    /**
     * Re-reads the login user if it was not available at creation. A pending alarm push is
     * consumed once by posting AlarmJump.
     */
    @Override protected void onResume() {
        LogManager.d(TAG, "onResume()");
        super.onResume();
        registerEventBus();
        if (mLoginUserEntity == null)
            mLoginUserEntity = mCeibaiiApp.getLoginUserEntity();
        if (isPush) {
            isPush = false;
            EventBus.getDefault().post(new MsgEvent.AlarmJump());
        }
    }

    /**
     * Releases app-level state tied to this screen: map markers, the push receiver, both Rx tasks
     * and the app's tree list.
     */
    @Override protected void onDestroy() {
        LogManager.d(TAG, "onDestroy()");
        mCeibaiiApp.getBaiduMapMarker().clear();
        unRegisterTaskReceiver();
        dispose(loadingTreeTaskDisposable);
        dispose(connectCarTaskDisposable);
        getCarLicence().clear();
        if (null != mCeibaiiApp.getTreeDatasList()) {
            mCeibaiiApp.getTreeDatasList().clear();
        }
        super.onDestroy();
    }

    @Override public void showFragmentProgressBarDialog() {
        // Only GONE is switched to VISIBLE, and dismissFragmentProgressBarDialog only reverses
        // VISIBLE, so the two toggle between exactly those states.
        if (View.GONE == mProgressView.getVisibility()) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void dismissFragmentProgressBarDialog() {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first leaf whose id equals carNumber. Offline leaves only show a toast, and no
     * match does nothing.
     */
    public void startPlayVideo(String carNumber) {
        for (Node node : mTreeNodeList) {
            if (node.isLeaf() && StringUtil.INSTANCE.isNotEmpty(node.getId()) && node.getId().equals(carNumber)) {
                if (node.getOlState() == 0) {
                    showToast(node.getName() + " " + getResources().getString(R.string.map_tip_offline));
                    return;
                }
                connectCarTask(node, true);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleMenu(MsgEvent.ToggleMenuEvent event) {
        // List focus is turned off while the drawer opens and back on after 100 ms.
        mCarListTree.setFocusable(false);
        openDrawLayout();
        mCarListTree.postDelayed(() -> mCarListTree.setFocusable(true), 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockDrawerLayout(MsgEvent.LockDrawer event) {
        if (mDrawerLayout == null) return;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockDrawerLayout(MsgEvent.UnLockDrawer event) {
        if (mDrawerLayout == null) return;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Real-time opens RealVideoActivity with the first visible channel selected and the current
     * online map. Playback hands the entity to the options fragment's playback view instead.
     */
    private void toVideoActivity(ConnectedCarInfoEntity connectedCarInfoEntity, boolean isRealTime) {
        Bundle args = new Bundle();
        if (isRealTime) {
            Log.d(TAG, "mConnectedCarInfoEntity is " + connectedCarInfoEntity.toString());
            connectedCarInfoEntity.setSelectedChannelBits(getFirstSelectChannel(connectedCarInfoEntity));
            args.putSerializable("ConnectedCarInfoEntity", connectedCarInfoEntity);
            args.putSerializable("CarOLStatus", (Serializable) getCarOLStatus());
            startActivity(RealVideoActivity.class, args, false);
        } else {
            args.putSerializable("ConnectedCarInfoEntity", connectedCarInfoEntity);
            if (null != mFragmentTabOptions) {
                mFragmentTabOptions.addPlaybackFragment(args);
            }
        }
    }

    /**
     * 取第一个(0)1通道数
     */
    private int getFirstSelectChannel(ConnectedCarInfoEntity connectedCarInfoEntity) {
        // Example: visible channels 0b0110 with 4 channels stops at i = 1, sets focus channel 1
        // and returns 0b0010. If no visible bit is found within the channel count, 0x01 is
        // returned and the focus channel is left unchanged.
        int selectedChannelBits = 0x01;
        int visibleChannels = connectedCarInfoEntity.getVisibleChannels();
        for (int i = 0; i < connectedCarInfoEntity.getChannelCount(); i++) {
            if (((visibleChannels >> i) & 1) != 0) {
                mCeibaiiApp.setFocusChannel(i);
                selectedChannelBits = 1 << i;
                break;
            }
        }
        return selectedChannelBits;
    }

    @Override public void doBusiness(Context mContext) {
        // The push receiver is registered here and removed in onDestroy. The auto-logout timer
        // starts only when the version setup enables it.
        registerTaskReceiver();
        if (VersionHolder.INSTANCE.getSetup().showSetupAutoLogout()) {
            startTimer(isAutoLogout);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit filters at once, so the search icon mostly repeats work. Clearing the text goes
     * back to show state 2 and reloads the tree without the loading dialog.
     */
    @Override public void afterTextChanged(Editable s) {
        if (StringUtil.INSTANCE.isNotEmpty(s.toString())) {
            mSearchIv.setEnabled(true);
            mTreeAdapter.setShowState(1);
            mFragmentData.setSearchChar(mSearchEditText.getText().toString().trim());
            mTreeAdapter.onSearchByKey(mSearchEditText.getText().toString().trim());
        } else {
            mSearchIv.setEnabled(true);
            mTreeAdapter.setShowState(2);
            loadingTreeTask(true);
        }
    }

    /**
     * Counts Enter key events seen by onEditorAction.
     */
    private int mGoCount = 0;

    /**
     * Enter events are consumed, and every second one clicks the search icon when there is text. A
     * null event, as some keyboard actions send, returns false so default handling applies.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                LogManager.d(TAG, "onEditorAction(" + event.getKeyCode() + ")");
                mGoCount++;
                if (mGoCount == 2) {
                    if (StringUtil.INSTANCE.isNotEmpty(mSearchEditText.getText().toString())) {
                        mSearchIv.performClick();
                    }
                    mGoCount = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A real-time leaf click checks the node, saves and subscribes the set, tells the listener and
     * requests that node's last GPS position.
     */
    private void optionsRealTimeStatus(Node node) {
        mTreeAdapter.updateTreeCheckedStatus(true, node);
        mGPSSubscribeSet = mTreeAdapter.getGPSSubscribe();
        SharedPreferencesUtil.getInstance().putGPSSubscribe(mGPSSubscribeSet);
        if (mGPSSubscribeListener != null) {
            mGPSSubscribeListener.setGPSSubscribe(mGPSSubscribeSet);
            mGPSSubscribeListener.onSelectedDevId(node.getId(), node.getLinkType());
        }
        // Re-subscribes the whole ticked set with false, as onMarkClick does. The tree-load paths
        // pass true.
        mTabViewModel.subscribeGps(mGPSSubscribeSet, false);
        List<String> idList = new ArrayList<>();
        idList.add(node.getId());
        mTabViewModel.subscribeLastGps(idList.toArray());
        closeDrawLayout();
    }

    /**
     * Closes the drawer, and shows a notice when the link type is not 124. In evidence mode it
     * builds the evidence view from a fresh id list. Otherwise it connects for playback with
     * isRealTime false.
     */
    private void optionsRealBackStatusByLeaf(Node node) {
        closeDrawLayout();
        if (Integer.valueOf(node.getLinkType()) != 124)
            showToast(getString(R.string.dev_tip_notsupport_videoplayback));
        if (PlayBackItem.EVIDENCE_PLAY == mCeibaiiApp.getPlaybackItem()) {
            mSelfOrChildrenIdList.clear();
            showEvidenceFragment(node);
        } else {
            connectCarTask(node, false);
        }
    }

    /**
     * Collects ids below a node. For a group G with leaf A and subgroup S holding leaf B, the
     * result is [A, B, S]. G's own id is added by node2ConnectedCarInfoEntity, not here.
     */
    private void addSelfOrChildrenList(Node node) {
        if (node.isLeaf()) {
            mSelfOrChildrenIdList.add(node.getId());
        } else {
            for (Node n : node.getChildren()) {
                if (!n.isLeaf()) {
                    addSelfOrChildrenList(n);
                }
                mSelfOrChildrenIdList.add(n.getId());
            }
        }
    }

    /**
     * The entity's id list starts with the node's id and then gets the collected ids, which the
     * playback fragment receives through the Bundle.
     */
    private void showEvidenceFragment(Node node) {
        addSelfOrChildrenList(node);
        ConnectedCarInfoEntity connectedCarInfoEntity = node2ConnectedCarInfoEntity(node);
        connectedCarInfoEntity.getSelfOrChildrenIdList().addAll(mSelfOrChildrenIdList);
        Bundle args = new Bundle();
        args.putSerializable("ConnectedCarInfoEntity", connectedCarInfoEntity);
        if (null != mFragmentTabOptions) {
            mFragmentTabOptions.addPlaybackFragment(args);
        }
    }

    /**
     * Group clicks do anything only in evidence mode.
     */
    private void optionsRealBackStatusByGroup(Node node) {
        if (PlayBackItem.EVIDENCE_PLAY == mCeibaiiApp.getPlaybackItem()) {
            closeDrawLayout();
            mSelfOrChildrenIdList.clear();
            showEvidenceFragment(node);
        }
    }

    /**
     * The app's current option decides the action. A leaf in real-time status is ticked for GPS, a
     * leaf in the playback list is opened. A group acts only in the playback list. Other options
     * ignore the click.
     */
    @Override public void onNodeClick(Node node, int position) {
        if (node.isLeaf()) {
            if (mCeibaiiApp.getCurrentItemOptions() == Constant.OPTIONS_REALTIMESTATUS) {
                optionsRealTimeStatus(node);
            } else if (mCeibaiiApp.getCurrentItemOptions() == Constant.OPTIONS_REALBACKLIST) {
                optionsRealBackStatusByLeaf(node);
            }
        } else { // 组
            if (mCeibaiiApp.getCurrentItemOptions() == Constant.OPTIONS_REALBACKLIST) {
                optionsRealBackStatusByGroup(node);
            }
        }
    }

    @Override public void onMarkClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean checked = checkBox.isChecked();
        // Each checkbox carries its Node as the view tag.
        Node node = (Node) v.getTag();
        mTreeAdapter.updateTreeCheckedStatus(checked, node);

        mGPSSubscribeSet = mTreeAdapter.getGPSSubscribe();
        // The saved set is read before putGPSSubscribe below overwrites it, so the change set
        // compares the old ticks with the new ones.
        Set<String> oldIdSet = SharedPreferencesUtil.getInstance().getGPSSubscribe();
        Set<String> changeIdSet = getChangeGPSSubscribe(oldIdSet, mGPSSubscribeSet, checked);

        if (mGPSSubscribeListener != null) {
            mGPSSubscribeListener.onChangeGPSSubscribe(changeIdSet, checked);
        }
        SharedPreferencesUtil.getInstance().putGPSSubscribe(mGPSSubscribeSet);

        // The ticked set is subscribed again, so its vehicles move as GPS arrives, and the last GPS
        // of every changed id is asked for, a group's vehicles too.
        mTabViewModel.subscribeGps(mGPSSubscribeSet, false);
        mTabViewModel.subscribeLastGps(changeIdSet.toArray());
    }

    @Override public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override public void onDrawerClosed(@NonNull View drawerView) {
        // Hides the keyboard opened by the search box once the drawer is closed.
        InputMethodManagerUtils.closeInputMethod(this, drawerView);
    }

    @Override public void onDrawerStateChanged(int newState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeJuhua(MsgEvent.CloseJuhua closeJuhua) {
        dismissFragmentProgressBarDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmPush(MessageEvent.AlarmPush alarmPush) {
        alarmPushIntent(this);
    }

    private void alarmPushIntent(Context context) {
        isPush = true;
        // NEW_TASK lets a receiver's context start the activity. CLEAR_TOP brings the existing
        // MainActivity back to the front, and onResume then sees isPush.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingLogOut(MsgEvent.ExitSystem exitSystem) {
        // Uploads a login log entry with 0 before logging out.
        mPowerUtils.uploadLoginLog(0);
        logoutTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 forwards a granted talk permission, and 2 a granted storage permission,
        // as EventBus events. Denied or empty results post nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new MsgEvent.OpenTalkPermission());
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new MsgEvent.OpenStoragePermission());
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerEventBus in onResume, so subscriber methods stop while the activity
        // is not resumed.
        unRegisterEventBus();
    }
}
