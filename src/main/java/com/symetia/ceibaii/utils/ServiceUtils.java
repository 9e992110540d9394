/*
 * Turns JSON replies from the server into maps of online status, GPS positions and alarms, and
 * into a sorted tree of groups and devices. The vehicle tree loads in two steps:
 * askGetVehicleGroupTree fetches the groups and posts them on the EventBus a second later, and
 * askGetVehicleTree takes a group list, fetches the devices, builds the tree on an IO thread with
 * parseTreeInfoTask and posts the nodes on the main thread. The GPS and alarm parsers also post a
 * video GPS event for the entry that matches the selected device id. The two Disposable fields
 * hold the pending task of each request, so a newer reply cancels an older one.
 */
package com.symetia.ceibaii.utils;

import com.google.gson.Gson;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.Node;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.entity.OSIGroupInfo;
import com.symetia.ceibaii.entity.TreeBean;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {
    private static String TAG = ServiceUtils.class.getSimpleName();
    private final Gson mGson = new Gson();
    /**
     * Each field holds the latest pending task of its request and is disposed before it is
     * replaced.
     */
    private Disposable askGetVehicleGroupTreeDisposable, askGetVehicleTreeDisposable;
    /**
     * Receives the finished tree nodes from parseTreeInfoTask.
     */
    private CeibaiiApp ceibaiiApp = CeibaiiApp.newInstance();

    /**
     * 应答解析车辆的在线状态
     * @param data
     * @return
     */
    public Map<String,Integer> parseOlStatusTask(String data) {
        // Ids and statuses are paired by index, and a repeated id keeps its last status. For
        // example, terid ["A","B"] and status [1,0] give {A=1, B=0}. If the status array is
        // shorter, getInt throws, and the entries built so far are returned.
        Map<String, Integer> olStatusMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(data);
            if (!object.has("terid") || !object.has("status"))
                return olStatusMap;
            JSONArray jsonArray = object.getJSONArray("terid");
            JSONArray statusArray = object.getJSONArray("status");
            for (int i = 0; i < jsonArray.length(); i++) {
                String terid = jsonArray.getString(i);
                int status = statusArray.getInt(i);
                olStatusMap.put(terid, status);
                LogManager.v(TAG, "terid =" + terid + " status =" + status);
            }
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return olStatusMap;
    }

    public VersionType getVersionType(String version) {
        VersionType versionType = VersionType.OLD_VERSION;
        // A string under nine characters, such as "2.6.2", counts as old before any split.
        if(StringUtil.INSTANCE.isEmpty(version) || version.length() < 9)return versionType;
        String[] sbfVersions = version.split("\\.");
        if(sbfVersions.length < 3)return versionType;
        // Integer.valueOf throws NumberFormatException on a non-numeric part, and nothing here
        // catches it.
        int v1 = Integer.valueOf(sbfVersions[0]), v2 = Integer.valueOf(sbfVersions[1]), v3 = Integer.valueOf(sbfVersions[2]);
        // Examples: "2.6.2.0001" and "3.0.0.0001" give LATER_VERSION, "2.5.3.0001" and
        // "2.6.1.0001" give NEW_VERDION, and "2.5.1.0001" stays OLD_VERSION.
        if ((v1 == 2 && (v2 > 6 || (v2 == 6 && v3 >= 2)))
                || v1 > 2) {
            versionType = VersionType.LATER_VERSION;
        } else if (v1 == 2 && ((v2 == 5 && v3 >= 2)
                || (v2 == 6 && v3<2))) {
            versionType = VersionType.NEW_VERDION;
        }
        return versionType;
    }

    /**
     * Keys the result by the "d" id, and a later entry with the same id replaces an earlier one.
     * Entries that lack "d" or "p" are skipped, and the "p" string is parsed by Gson.
     */
    public HashMap<String, OSIGPSInfo> anasyGpsData(JSONArray gpsRspArray, String selfItemId) throws JSONException {
        HashMap<String, OSIGPSInfo> gpsInfoList = new HashMap<>();
        LogManager.d(TAG, " anasyGpsData array size is " + gpsRspArray.length());
        for (int i = 0; i < gpsRspArray.length(); i++) {
            JSONObject json = gpsRspArray.getJSONObject(i);
            if (!json.has("d") || !json.has("p")) continue;
            String vehicleId = json.getString("d");
            String gpsJson = json.getString("p");
            OSIGPSInfo gpsInfo = mGson.fromJson(gpsJson, OSIGPSInfo.class);
            // The id from "d" replaces whatever id the parsed GPS text held.
            gpsInfo.deviceId = vehicleId;
            if(selfItemId != null && selfItemId.equals(vehicleId)){
                RMGPSData data =  new RMGPSData.RMGPSDataBuild()
                        .setVehicleID(gpsInfo.deviceId)
                        .setSpeed((int)(gpsInfo.getSpeed()/100f))
                        .setCourse(gpsInfo.course)
                        .setTime(DateUtils.second2Date(gpsInfo.time, 0L))
                        .setRMGPSPoint(new RMGPSPoint(gpsInfo.latitude, gpsInfo.longitude))
                        .build();
                EventBus.getDefault().post(new MsgEvent.GpsInfoByVideo(data));
            }

            gpsInfoList.put(gpsInfo.deviceId, gpsInfo);
        }
        return gpsInfoList;
    }

    /**
     * 获取封装的报警信息
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    public HashMap<String, OSIAlarmInfo> anasyAlarmGpsData(Set<String> alarmDeviceIds, JSONArray jsonArray, String selfItemId) throws JSONException {
        HashMap<String, OSIAlarmInfo> osiAlarmInfoHashMap = new HashMap<>();
        LogManager.d(TAG, " anasyAlarmGpsData array size is " + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            if(json.has("d"))
                alarmDeviceIds.add(json.getString("d"));
            // The element is read as text and parsed again with Gson into the alarm entity.
            String alarmJson = jsonArray.getString(i);
            LogManager.d(TAG, "gson " + alarmJson);
            OSIAlarmInfo info = mGson.fromJson(alarmJson, OSIAlarmInfo.class);
            OSIGPSInfo gpsInfo = info.getGpsEntity();
            if(selfItemId != null && selfItemId.equals(info.deviceId)) {
                // Unlike the plain GPS event, this one carries no speed and is marked as an alarm.
                RMGPSData data =  new RMGPSData.RMGPSDataBuild()
                        .setVehicleID(info.deviceId)
                        .setCourse(gpsInfo.course)
                        .setTime(DateUtils.second2Date(info.gpsEntity.time, 0L))
                        .setRMGPSPoint(new RMGPSPoint(gpsInfo.latitude, gpsInfo.longitude))
                        .setHasAlarm(true)
                        .build();
                EventBus.getDefault().post(new MsgEvent.GpsInfoByVideo(data));
            }
            // Every parsed alarm starts with its marker flag cleared.
            info.setDrawMarker(false);
            osiAlarmInfoHashMap.put(info.deviceId, info);
        }
        LogManager.d(TAG, "alarmGPSInfoList len is " + osiAlarmInfoHashMap.size());
        EventBus.getDefault().post(new MsgEvent.NoticeAlarmStatus());
        return osiAlarmInfoHashMap;
    }


    /**
     * 应答解析车辆树地图信息
     *
     * @param groupInfo
     * @return
     */
    private CopyOnWriteArrayList<Node> parseTreeInfoTask(List<OSIGroupInfo> groupInfo, List<OSIDeviceInfo> deviceInfo) {
        List<TreeBean> treeBeanList = new ArrayList<>();
        BalanceServer balanceServerModel = SharedPreferencesUtil.getInstance().getBalanceServer();
        if(balanceServerModel == null)
            return null;
        for (int i = 0; i < deviceInfo.size(); i++) {
            OSIDeviceInfo deviceInfoModel = deviceInfo.get(i);
            int reportPort = balanceServerModel.msg.port;
            String reportIp = balanceServerModel.msg.ip;
            int sVidePort = balanceServerModel.gt.port;
            String sVideoIp = balanceServerModel.gt.ip;
                // The balance server addresses replace the device's own only when both ports are
                // non-zero and both IPs are non-empty. "msg" fills the register address and "gt"
                // fills the transmit address.
                if (reportPort != 0 && sVidePort != 0
                        && StringUtil.INSTANCE.isNotEmpty(reportIp) && StringUtil.INSTANCE.isNotEmpty(sVideoIp)) {
                    deviceInfoModel.registerPort = reportPort;
                    deviceInfoModel.registerIp = reportIp;
                    deviceInfoModel.transmitPort = sVidePort;
                    deviceInfoModel.transmitIp = sVideoIp;
                }

            // A device node has -1 as its own group id and its groupId as its parent. Its label is
            // the licence, or the device id when the licence is empty.
            TreeBean nodeTemp = new TreeBean(deviceInfoModel.deviceId,
                    -1,
                    deviceInfoModel.groupId,
                    StringUtil.INSTANCE.isEmpty(deviceInfoModel.carLicence)?deviceInfoModel.deviceId:deviceInfoModel.carLicence,
                    deviceInfoModel.carLicence,
                    deviceInfoModel.channelCount,
                    deviceInfoModel.deviceUserName,
                    deviceInfoModel.devicePassWord,
                    deviceInfoModel.deviceType,
                    String.valueOf(deviceInfoModel.linkType),
                    deviceInfoModel.registerIp,
                    deviceInfoModel.registerPort,
                    deviceInfoModel.transmitIp,
                    deviceInfoModel.transmitPort,
                    null,
                    Integer.valueOf(String.valueOf(deviceInfoModel.visibleChannel > Integer.MAX_VALUE ? 65535L : deviceInfoModel.visibleChannel)).intValue());
            treeBeanList.add(nodeTemp);
        }
        for (int j = 0; j < groupInfo.size(); j++) {
            OSIGroupInfo groupInfoModel = groupInfo.get(j);
            // A group node has no device id, uses its father id as parent and its name as both
            // labels, and fills the device-only fields with null or -1.
            TreeBean nodeTemp = new TreeBean(null,
                    groupInfoModel.groupId,
                    groupInfoModel.groupFatherId,
                    groupInfoModel.groupName,
                    groupInfoModel.groupName,
                    -1,
                    null,
                    null,
                    null,
                    null,
                    null,
                    -1,
                    null,
                    -1, groupInfoModel.groupRemarks);
            treeBeanList.add(nodeTemp);
        }
        CopyOnWriteArrayList<Node> datas = TreeHelper.getSortedNodes(treeBeanList, 10);
        ceibaiiApp.setTreeDatasList(datas);
        return datas;
    }

    /**
     * Does nothing for a null or already disposed task.
     */
    private void dispose(Disposable disposable){
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    public void askGetVehicleGroupTree(){
        // A what of 0 marks a successful reply. Any other value is only logged, and a reply
        // without "data" returns before the log.
        ServerUtils.getInstance().getVehicleTree(msgEntity -> {
            try {
                String msg = msgEntity.getMsg();
                if (msgEntity.getWhat() == 0) {
                    JSONObject object = new JSONObject(msg);
                    if (!object.has("data")) return;
                    List<OSIGroupInfo> groupInfo = JsonUtils.json2List(object.getJSONArray("data"), OSIGroupInfo.class);
                    dispose(askGetVehicleGroupTreeDisposable);
                    // Posting waits 1000 ms, and each newer reply cancels the pending timer, so
                    // replies less than a second apart post only the last group list.
                    askGetVehicleGroupTreeDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                            .subscribe(aLong -> EventBus.getDefault().post(new MsgEvent.GetVehicleTree(groupInfo)));
                }
                LogManager.d(TAG, msg);
            } catch (JSONException e) {
                LogManager.d(TAG, e.getMessage());
            }
        });
    }

    public void askGetVehicleTree(final List<OSIGroupInfo> groupInfo){
        // The group list is captured for the background parse. A failed reply posts
        // DismissDialogEvent, but a successful reply without "data" returns silently and posts
        // nothing.
        ServerUtils.getInstance().getCarList(msgEntity -> {
            try {
                String msg = msgEntity.getMsg();
                if (msgEntity.getWhat() == 0) {
                    JSONObject object = new JSONObject(msg);
                    if (!object.has("data")) return;
                    List<OSIDeviceInfo> deviceInfo = JsonUtils.json2List(object.getJSONArray("data"), OSIDeviceInfo.class);
                    // A newer device reply cancels an earlier parse that is still running.
                    dispose(askGetVehicleTreeDisposable);
                    askGetVehicleTreeDisposable = Observable.fromCallable(() -> parseTreeInfoTask(groupInfo, deviceInfo))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(nodes -> EventBus.getDefault().post(new MsgEvent.ParseTreeInfoTaskCompleted(nodes)));
                }else{
                    EventBus.getDefault().post(new MsgEvent.DismissDialogEvent());
                }
                LogManager.e(TAG, msg);
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        });
    }
}
