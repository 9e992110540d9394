package com.symetia.ceibaii.biz;

import com.ceiba.apis.IRegisterIOTCListener;
import com.symetia.ceibaii.entity.UserEntity;

/**
 * Wrapper over the ceiba API. loginServer returns a handle, and every later call uses it, so call
 * loginServer first. logoutServer ends the server session. recycle only drops local state, so log
 * out before recycling. The int results are the API's return codes. stResult is filled with the
 * login result detail. Register and unregister listeners only while logged in; otherwise the calls
 * do nothing.
 */
public interface INetBiz {

    /**
     * login server access using ceiba api
     *
     * @param ServerIp ip
     * @param ServerPort port
     * @param devPort device port
     * @param entity user entity
     * @param stResult result detail
     * */
    long loginServer(String ServerIp, int ServerPort, int devPort, UserEntity entity, String[] stResult);

    /**
     * logout server access using ceiba api
     */
    int logoutServer();

    /**
     * query the last gps of the device
     *
     * @param params data description
     * */
    int getLastGPS(Object[] params);

    /**
     * subscribe to the gps of the device dynamically
     *
     * @param params data description
     * */
    int dynamicGpsSub(Object[] params);

    /**
     * monitor the device online status dynamically
     */
    int startRecvDevOnline();

    /**
     * stop monitoring the device online status dynamically
     */
    int stopRecvDevOnline();

    /**
     * monitor the device alarm pushing status dynamically
     */
    int startRecvAlarm();

    /**
     * stop monitoring the device alarm pushing status dynamically
     */
    int stopRecvAlarm();

    /**
     * monitor the alarm status of the device dynamically
     *
     * @param devId device id
     */
    int startPushAlarm(String devId);

    /**
     * stop monitoring the alarm status of the device dynamically
     *
     * @param devId device id
     */
    int stopPushAlarm(String devId);

    /**
     * get the device site tree
     */
    int getDevSiteTree();

    /**
     * get the account information
     */
    int getBalanceInfo();

    /**
     * deal the alarm information
     *
     * @param remark the deal remark
     * @param alarmIds the alarms' ids
     * @param alarmTypes the alarms' types
     * @param deviceIds the alarms' device ids
     */
    int dealAlarm(String remark, Object[] alarmIds, int[] alarmTypes, Object[] deviceIds);

    /**
     * get the list of recent alarm information
     *
     * @param devAlarmFlag monitor this device
     */
    int queryRecentAlarm(int devAlarmFlag);

    /**
     * listening the device login and logout
     *
     * @param callback the callback
     */
    void registerIOListener(IRegisterIOTCListener callback);

    /**
     * stop listening the device login and logout
     *
     * @param callback the callback
     */
    void unRegisterIOListener(IRegisterIOTCListener callback);

    /**
     * recycle the ceiba api handler
     */
    void recycle();
}
