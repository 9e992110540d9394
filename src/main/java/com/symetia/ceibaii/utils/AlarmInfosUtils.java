/*
 * Holds a shared alarm list and a device-to-name map in a lazily created singleton, and converts
 * alarm records into the shapes the UI uses. getAlarmInfoByType groups the given alarms by type
 * into AlarmEntity lists keyed by the display name from AlarmTypeUtils, and fills in each alarm's
 * vehicle name from the supplied map on the way. alarmNewEntityCover2OSIAlarmInfo copies an
 * AlarmNewEntity field by field into an OSIAlarmInfo, and can add a GPS fix built from the same
 * record.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;

import com.symetia.ceibaii.datacenter.entity.AlarmNewEntity;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class AlarmInfosUtils {
    private static AlarmInfosUtils instance=null;
    private CopyOnWriteArrayList<OSIAlarmInfo> mOsiAlarmInfoList;
    /**
     * Starts null, so getLicenseMap returns null until setLicenseMap is called.
     */
    private ConcurrentHashMap<String, String> licenseMap;
    private static final String mDateFormat = "yyyy-MM-dd HH:mm:ss";
    private AlarmInfosUtils() {
        if (mOsiAlarmInfoList==null){
            mOsiAlarmInfoList=new CopyOnWriteArrayList<>();
        }
    }
    public static AlarmInfosUtils getInstance(){
        if (instance==null){
            synchronized (AlarmInfosUtils.class){
                if (instance==null){
                    instance=new AlarmInfosUtils();
                }
            }
        }
        return instance;
    }
    public void setOsiAlarmInfoList(CopyOnWriteArrayList<OSIAlarmInfo> osiAlarmInfos){
        this.mOsiAlarmInfoList=osiAlarmInfos;
    }
    public CopyOnWriteArrayList<OSIAlarmInfo> getOsiAlarmInfoList(){
        return mOsiAlarmInfoList;
    }
    public ConcurrentHashMap<String, String> getLicenseMap() {
        return licenseMap;
    }
    public void setLicenseMap( ConcurrentHashMap<String, String> licenseMap) {
        this.licenseMap = licenseMap;
    }

    public Map<String,List<AlarmEntity>> getAlarmInfoByType(Context context, CopyOnWriteArrayList<OSIAlarmInfo> osiAlarmInfoList, ConcurrentHashMap<String,String> licenseMap){
        ConcurrentHashMap<Integer, List<AlarmEntity>> carInfoMap = new ConcurrentHashMap<>();
        Map<String,List<AlarmEntity>> alarmTypeMap = new ConcurrentHashMap<>();
        Set<Integer> set = new CopyOnWriteArraySet<>();
        // A null alarm list yields an empty map before any other work is done.
        if (null == osiAlarmInfoList) {
            return new ConcurrentHashMap<>();
        }
        for (OSIAlarmInfo alarmInfo : osiAlarmInfoList) {
            set.add(alarmInfo.getAlarmType());
        }

        // -1 stands for "all alarm types"
        set.add(-1);
        LinkedList<Integer> alarmList = new LinkedList<>(set);
        List<AlarmEntity> list;
        // Makes one pass over all alarms for each distinct type. For types {3, 0, 3, 5} the set is
        // {3, 0, 5, -1}, so four passes run. The type-3 pass collects two entities, the type-0
        // pass collects none because type 0 is skipped, and the -1 pass collects only alarms whose
        // own type is -1.
        for (int i = 0; i < alarmList.size(); i++) {
            list = new ArrayList<>();
            for (OSIAlarmInfo tmpTree : osiAlarmInfoList) {
                AlarmEntity alarmEntity = new AlarmEntity();
                if (tmpTree.getAlarmType() ==0) {
                    continue;
                }
                alarmEntity.setAlarmName(licenseMap.get(tmpTree.getDeviceId()));
                alarmEntity.setHandle(tmpTree.dealType == 2);
                alarmEntity.setAlarmType(tmpTree.getAlarmType());
                // Writes the looked-up name onto the caller's OSIAlarmInfo itself, so the input
                // list changes as a side effect, even in passes that do not add the alarm.
                tmpTree.mVehicleName = licenseMap.get(tmpTree.getDeviceId());
                alarmEntity.setOSIAlarmInfo(tmpTree);

                if (alarmList.get(i) == tmpTree.getAlarmType()) {
                    list.add(alarmEntity);
                    // The same list object is put again on every match, so the map ends with one
                    // complete list for each type that had at least one alarm.
                    carInfoMap.put(tmpTree.getAlarmType(), list);
                }
            }
        }

        for (Integer key : carInfoMap.keySet()) {
            List<AlarmEntity> infos = carInfoMap.get(key);
            if (infos != null && infos.size() != 0) {
                // Keys are display names. Two codes that both fall to AlarmTypeUtils' default
                // label share one key, and the later put replaces the earlier list.
                alarmTypeMap.put(AlarmTypeUtils.getAlarmNameByType(context,infos.get(0).getAlarmType()), infos);
            }

        }
        return alarmTypeMap;
    }
    public OSIAlarmInfo alarmNewEntityCover2OSIAlarmInfo(AlarmNewEntity alarmNewEntity,boolean bGps){
        OSIAlarmInfo osiAlarmInfo = new OSIAlarmInfo();

        osiAlarmInfo.alarmId = alarmNewEntity.getAlarmId();
        osiAlarmInfo.deviceId = alarmNewEntity.getTerId();

        osiAlarmInfo.alarmDesc = alarmNewEntity.getAlarmDesc();
        osiAlarmInfo.dealTime = alarmNewEntity.getDealTime();
        osiAlarmInfo.dealType = alarmNewEntity.getDealType();
        osiAlarmInfo.alarmType = alarmNewEntity.getAlarmType();
        osiAlarmInfo.dealUsr = alarmNewEntity.getDealUsr();
        // Integer division by 1000 drops the remainder: a parsed value of 1,234,567 becomes 1,234.
        osiAlarmInfo.alarmTime = DateUtils.stringToLong(alarmNewEntity.getAlarmTime(), mDateFormat)/1000;

        osiAlarmInfo.mEvidenceId = alarmNewEntity.getEvidenceId();
        // The evidence time keeps the original string, while alarmTime holds the divided number.
        osiAlarmInfo.mEvidenceTime= alarmNewEntity.getAlarmTime();

        if (bGps) {
            OSIGPSInfo tmpGps = new OSIGPSInfo();
            tmpGps.deviceId = alarmNewEntity.getTerId();
            tmpGps.latitude = alarmNewEntity.getGpsLat();
            tmpGps.longitude = alarmNewEntity.getGpsLng();
            tmpGps.speed = alarmNewEntity.getSpeed();
            tmpGps.course = alarmNewEntity.getDirection();
            // The GPS fix reuses the alarm's converted time instead of carrying a time of its own.
            tmpGps.time = osiAlarmInfo.alarmTime;
            osiAlarmInfo.gpsEntity = tmpGps;
        }
        return osiAlarmInfo;
    }

}
