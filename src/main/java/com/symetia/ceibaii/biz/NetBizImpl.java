/*
 * Wraps one CeibaAPIs session. loginServer creates the API object and stores the handle it
 * returns, and every other call passes that handle back to CeibaAPIs. Methods other than
 * logoutServer, queryRecentAlarm and the listener methods assume loginServer has run; before that
 * mCeibaAPIs is null and they throw NullPointerException. recycle clears the session, the balance
 * flag and the singleton itself, so the next getInstance returns a fresh object that needs a new
 * login.
 */
package com.symetia.ceibaii.biz;

import com.ceiba.apis.CeibaAPIs;
import com.ceiba.apis.IRegisterIOTCListener;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.utils.UrlUtils;

import java.util.ArrayList;

public class NetBizImpl implements INetBiz {

    private CeibaAPIs mCeibaAPIs;
    private long mCeibaApiHandle;
    /**
     * Not volatile; getInstance guards creation with double-checked locking on the class.
     */
    private static NetBizImpl instance;
    /**
     * Set by the first getBalanceInfo call and cleared only by recycle.
     */
    private boolean isRegisterBalance = false;

    private NetBizImpl() {
    }

    public static NetBizImpl getInstance() {
        if (instance == null) {
            synchronized (NetBizImpl.class) {
                if (instance == null) {
                    instance = new NetBizImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public long loginServer(String ServerIp, int ServerPort, int devPort, UserEntity entity, String[] stResult) {
        // A new API object is created for each login, replacing any earlier one without logging it
        // out.
        mCeibaAPIs = new CeibaAPIs();
        UrlUtils urlUtils = UrlUtils.INSTANCE;
        urlUtils.getURLEncoderString(entity.getUserName());
        // Only the password is URL-encoded before it is sent; the user name is passed as given.
        String password = urlUtils.getURLEncoderString(entity.getPassword());
        // The returned handle is stored and reused by every later call, and the API fills stResult
        // with the result detail.
        mCeibaApiHandle = mCeibaAPIs.LoginServer(ServerIp, ServerPort, devPort, entity.getUserName(), password, 10, stResult);
        return mCeibaApiHandle;
    }

    @Override
    public int logoutServer() {
        if (mCeibaAPIs == null) {
            return 0;
        }
        // Returns 0 without calling the API if no login has happened or recycle has run.
        return mCeibaAPIs.LogoutServer(mCeibaApiHandle);
    }

    @Override
    public int getLastGPS(Object[] params) {
        return mCeibaAPIs.GetLastGPS(mCeibaApiHandle, params);
    }

    @Override
    public int dynamicGpsSub(Object[] params) {
        int iRet = mCeibaAPIs.DynamicGpsSub(mCeibaApiHandle, params);
        return iRet;
    }

    @Override
    public int startRecvDevOnline() {
        return mCeibaAPIs.StartRecvDevOnline(mCeibaApiHandle);
    }

    @Override
    public int stopRecvDevOnline() {
        return mCeibaAPIs.StopRecvDevOnline(mCeibaApiHandle);
    }

    @Override
    public int startRecvAlarm() {
        return mCeibaAPIs.StartRecvAlarm(mCeibaApiHandle, 9, 1);
    }

    @Override
    public int stopRecvAlarm() {
        return mCeibaAPIs.StopRecvAlarm(mCeibaApiHandle, 9);
    }

    @Override
    public int startPushAlarm(String devId) {
        return mCeibaAPIs.StartPushAlarm(mCeibaApiHandle, 8, devId,"123456", TextUtils.getLanguageType());
    }

    @Override
    public int stopPushAlarm(String devId) {
        return mCeibaAPIs.StopPushAlarm(mCeibaApiHandle, 8, devId, "123456");
    }

    @Override
    public int getDevSiteTree() {
        return mCeibaAPIs.GetDevSiteTree(mCeibaApiHandle);
    }

    @Override
    public int getBalanceInfo() {
        // Only the first call after a login or recycle reaches the API; later calls return 0 at
        // once.
        if(isRegisterBalance){
            return 0;
        }
        isRegisterBalance = true;
        return mCeibaAPIs.GetBalanceInfo(mCeibaApiHandle);
    }

    @Override
    public int dealAlarm(String remark, Object[] alarmIds, int[] alarmTypes, Object[] deviceIds) {
        return mCeibaAPIs.DealAlarm(mCeibaApiHandle, remark, alarmIds, 2, alarmTypes, deviceIds);
    }

    @Override
    public int queryRecentAlarm(int devAlarmFlag) {
        if (mCeibaAPIs == null) {
            return 0;
        }
        ArrayList<String> commitTime = new ArrayList<>();
        // 60 * 60 * 72 = 259200.
        int lastAlarm = 60 * 60 * 72;

        // The commit-time list is always empty, so an empty array is passed.
        return mCeibaAPIs.QueryRecentAlarm(mCeibaApiHandle, lastAlarm, commitTime.toArray(), 0, devAlarmFlag, 0, 30, 0);
    }

    @Override
    public void registerIOListener(IRegisterIOTCListener callback) {
        if (mCeibaAPIs == null) {
            return;
        }
        mCeibaAPIs.registerIOListener(callback);
    }

    @Override
    public void unRegisterIOListener(IRegisterIOTCListener callback) {
        if (mCeibaAPIs == null) {
            return;
        }
        mCeibaAPIs.unregisterIOListener(callback);
    }

    @Override
    public void recycle() {
        // Clearing instance means any caller still holding the old object keeps a null mCeibaAPIs.
        mCeibaAPIs = null;
        mCeibaApiHandle = 0;
        isRegisterBalance = false;
        instance = null;
    }
}
