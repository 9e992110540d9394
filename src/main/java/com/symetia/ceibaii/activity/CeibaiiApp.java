/*
 * Keeps one process-wide store of session state: the login user, the current and previous car, map
 * marker points, per-key times, the video layout, channels, the tree node list and the playback
 * item. onCreate saves the instance in a static field, which newInstance returns. It then sets up
 * preferences, starts binding to the local service, installs the crash handlers, stores the push
 * token and starts the middleware. The service reference arrives later through the binding
 * callback. Until it does, registerIOListener and unRegisterIOListener return without doing
 * anything.
 */
package com.symetia.ceibaii.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.biz.NetBizImpl;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.utils.CrashHandler;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.manager.STManager;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CeibaiiApp extends Application {
    private static final String TAG = CeibaiiApp.class.getSimpleName();
    private static final boolean isDebug = true;

    public static final boolean isDump = false;
    /**
     * Set in onCreate, so it stays null for any code that runs before the Application is created.
     */
    private static CeibaiiApp me;

    private int currentItemOptions = 1;
    /**
     * Null until onServiceConnected runs. Binding is asynchronous, so code that runs right after
     * onCreate can still see null.
     */
    private CeibaiiService mCeibaiiLocalService;

    private LoginUserEntity mLoginUserEntity;
    private ConnectedCarInfoEntity mConnectedCarInfoEntity;
    private ConnectedCarInfoEntity mPreCarInfo;
    /**
     * Keyed by String and replaced wholesale by setBaiduMapMarker. ConcurrentHashMap rejects null
     * keys and values, so callers must not store nulls.
     */
    private ConcurrentHashMap<String, RMGPSPoint> mBaiduMapMarker = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Long> mapTime = new ConcurrentHashMap<>();

    /**
     * Starts in the GROUP layout until a caller sets a different frame type.
     */
    private VideoFrameType mVideoFrameType = VideoFrameType.GROUP;
    private int mCurrentChannel;
    private List<Node> mTreeDatasList;
    private boolean isEnlargeMap = false;

    /**
     * The cast assumes the bound service hands back a CeibaiiService.LocalBinder, which only holds
     * when the service runs in this process; any other binder throws ClassCastException.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CeibaiiService.LocalBinder binder = (CeibaiiService.LocalBinder) service;
            mCeibaiiLocalService = binder.getService();
        }

        // The cached service reference is left as it was on disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private boolean isFirstOpenWebView = true;
    private PlayBackItem playbackItem;
    private int focusChannel;

    public CeibaiiService getCeibaiiLocalService() {
        return mCeibaiiLocalService;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }


    private String mKey;

    /**
     * Despite its name, returns the one instance stored in onCreate, or null if onCreate has not
     * run yet.
     */
    public static CeibaiiApp newInstance() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.d(TAG, "onCreate()");
        // Assigned first so the setup steps below, and anything they call, can already reach the
        // instance through newInstance.
        me = this;
        // Must come before savePushToken, which writes through
        // SharedPreferencesUtil.getInstance().
        SharedPreferencesUtil.initSharedPreference(me);
        startCeiba2Server();
        writeCrashLog();
        startBugly();
        savePushToken();

        //init middle ware
        STManager.initMiddleWare();
    }

    /**
     * setPackage turns the action intent into an explicit one, which Android requires for
     * bindService; BIND_AUTO_CREATE starts the service if it is not already running.
     */
    private void startCeiba2Server() {
        Intent intent = new Intent();
        intent.setAction("com.symetia.ceibaii.CEIBAII_SERVICE");
        intent.setPackage("com.test.ceibaii");
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void savePushToken() {
        VersionHolder.INSTANCE.getLogin().showBaiduMap();
        // FirebaseInstanceId.getToken returns null while no token has been generated yet, and in
        // that case null is what gets stored.
        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferencesUtil.getInstance().setPushToken(token);
    }

    /**
     * Handler crash log
     */
    private void startBugly() {
        Context context = getApplicationContext();
        String packageName = getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash upload is allowed only in the main process, or when the process name can't be
        // read; for example, a process named "com.test.ceibaii:remote" will not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The third argument turns on Bugly's debug mode.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * Handler crash log
     */
    private void writeCrashLog() {
        // Runs before startBugly in onCreate, so this handler is installed first.
        CrashHandler.getInstance().init(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on real devices,
        // so the unbind here is not reached in normal use.
        unbindService(mServiceConnection);
        LogManager.d(TAG, "onTerminate()");
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public int getCurrentItemOptions() {
        return currentItemOptions;
    }

    public void setCurrentItemOptions(int currentItemOptions) {
        this.currentItemOptions = currentItemOptions;
    }

    public VideoFrameType getVideoFrameType() {
        return mVideoFrameType;
    }

    public void setVideoFrameType(VideoFrameType videoFrameType) {
        this.mVideoFrameType = videoFrameType;
    }

    public int getCurrentChannel() {
        return mCurrentChannel;
    }

    public void setCurrentChannel(int mCurrentChannel) {
        this.mCurrentChannel = mCurrentChannel;
    }

    /**
     * OsiClient listener
     */
    public void registerIOListener() {
        // Not bound yet, so there is nothing to register with.
        if (null == mCeibaiiLocalService) {
            return;
        }
        mCeibaiiLocalService.registerIOListener();
    }

    /**     
     * unregister OsiClient listener
     */
    public void unRegisterIOListener() {
        // Returning early here also leaves the cached session data below in place.
        if (null == mCeibaiiLocalService) {
            return;
        }
        mCeibaiiLocalService.unregisterIOListener();
        // Drops the session state tied to the login; mPreCarInfo and the UI settings are kept.
        mBaiduMapMarker.clear();
        mapTime.clear();
        mLoginUserEntity = null;
        mConnectedCarInfoEntity = null;


        // clear
        NetBizImpl.getInstance().recycle();
    }

    public LoginUserEntity getLoginUserEntity() {
        return mLoginUserEntity;
    }

    public void setLoginUserEntity(LoginUserEntity mLoginUserEntity) {
        this.mLoginUserEntity = mLoginUserEntity;
    }

    public ConnectedCarInfoEntity getConnectedCarInfoEntity() {
        return mConnectedCarInfoEntity;
    }

    public void setConnectedCarInfoEntity(ConnectedCarInfoEntity mConnectedCarInfoEntity) {
        this.mConnectedCarInfoEntity = mConnectedCarInfoEntity;
    }

    public ConnectedCarInfoEntity getPreCarInfo() {
        return mPreCarInfo;
    }

    public void setPreCarInfo(ConnectedCarInfoEntity mPreCarInfo) {
        this.mPreCarInfo = mPreCarInfo;
    }

    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }


    /**
     * set car baidu map marker info
     *
     * @param mBaiduMapMarker
     */
    public void setBaiduMapMarker(ConcurrentHashMap<String, RMGPSPoint> mBaiduMapMarker) {
        // Swaps in the caller's map. Code that already holds the old map from getBaiduMapMarker
        // keeps seeing the old one.
        this.mBaiduMapMarker = mBaiduMapMarker;
    }

    /**
     * Get car baidu map marker info
     *
     * @return
     */
    public ConcurrentHashMap<String, RMGPSPoint> getBaiduMapMarker() {
        // Returns the live map, not a copy, so changes made by the caller are shared app-wide.
        return mBaiduMapMarker;
    }

    /**
     * Get gps card channel refresh
     *
     * @return
     */
    public ConcurrentHashMap<String, Long> getMapTime() {
        return mapTime;
    }

    /**
     * Asks VersionHolder again on each call instead of caching the answer.
     */
    public boolean isThisBaiduMap() {
        return VersionHolder.INSTANCE.getLogin().showBaiduMap();
    }

    public void setTreeDatasList(List<Node> data) {
        this.mTreeDatasList = data;
    }

    public List<Node> getTreeDatasList() {
        return mTreeDatasList;
    }

    public boolean isFirstOpenWebView() {
        return isFirstOpenWebView;
    }

    public void setFirstOpenWebView(boolean firstOpenWebView) {
        isFirstOpenWebView = firstOpenWebView;
    }

    public void setPlaybackItem(PlayBackItem item) {
        this.playbackItem = item;
    }

    public PlayBackItem getPlaybackItem() {
        return playbackItem;
    }

    public void setFocusChannel(int focusChannel) {
        this.focusChannel = focusChannel;
    }

    public int getFocusChannel() {
        return focusChannel;
    }

    public void setEnlargeMap(boolean enlargeMap) {
        this.isEnlargeMap = enlargeMap;
    }

    public boolean isEnlargeMap() {
        return isEnlargeMap;
    }

    private static String getProcessName(int pid) {
        // The variable first holds the path and is then reused for the file's content.
        String line = "/proc/" + pid + "/cmdline";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(
                    line));
            // cmdline separates arguments with NUL bytes and has no newline, so readLine returns
            // the whole content, or null for an empty file.
            line = in.readLine();
            if (!TextUtils.isEmpty(line)) {
                // trim also strips trailing NUL characters, since they are below the space
                // character; "com.test.ceibaii\0" becomes "com.test.ceibaii".
                line = line.trim();
            }
            return line;
        } catch (Throwable fe) {
            // Any failure, including a missing /proc entry, falls through to return null after the
            // reader is closed.
            fe.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
