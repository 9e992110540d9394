/*
 * Message classes are gathered here as static nested types of one container, each carrying the
 * data for one kind of notification between parts of the app. Every payload goes in through the
 * constructor and comes back out through getters; there are no setters, so a message's fields stay
 * as constructed. Lists, sets, maps and objects are stored by reference, so a receiver sees the
 * very instance the sender passed, including any later changes the sender makes to it. Classes
 * with no fields carry meaning only through their type.
 */
package com.symetia.ceibaii.entity;

import com.symetia.ceibaii.evidence.entity.EvidenceDetail;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Has no members of its own and serves only as the enclosing namespace, so each message is
 * referred to as MsgEvent followed by the nested name.
 */
public class MsgEvent {
    /**
     * 解析树信息结束
     */
    public static class ParseTreeInfoTaskCompleted {
        /**
         * Holds the caller's CopyOnWriteArrayList itself; its iterators work on a snapshot, so a
         * reader can walk the nodes while another thread adds to the list.
         */
        private CopyOnWriteArrayList<Node> treeDatasList;

        public CopyOnWriteArrayList<Node> getTreeDatasList() {
            return treeDatasList;
        }

        public ParseTreeInfoTaskCompleted(CopyOnWriteArrayList<Node> treeDatasList) {
            this.treeDatasList = treeDatasList;
        }
    }

    /**
     * 取消显示marker
     */
    public static class DismissMarker {
    }

    /**
     * 刷新通知
     */
    public static class NoticeRefreshEvent {
        /**
         * Nothing here checks the range of this value; its meaning is agreed between the code that
         * builds the event and the code that handles it.
         */
        private int type;

        public NoticeRefreshEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    //登录的消息
    public static class LoginEvent {
        private int type;
        private ServerEntity serverEntity;

        /**
         * Pairs an int type with the server the login concerns; neither argument is checked, so
         * serverEntity can arrive as null.
         */
        public LoginEvent(int type, ServerEntity serverEntity) {
            this.type = type;
            this.serverEntity = serverEntity;
        }

        public int getType() {
            return type;
        }

        public ServerEntity getServerEntity() {
            return serverEntity;
        }
    }

    //登录的状态
    public static class LoginStatus {
        public LoginStatus() {
        }
    }

    public static class DismissDialogEvent {
    }

    public static class ShowDialogEvent {
    }

    public static class AutoClosePreVideo {
    }

    public static class NoticeAlarmStatus {
    }

    public static class GetVehicleTree {
        /**
         * Kept exactly as given, so order and contents are whatever the sender built.
         */
        private List<OSIGroupInfo> osiGroupInfos;

        public GetVehicleTree(List<OSIGroupInfo> osiGroupInfos) {
            this.osiGroupInfos = osiGroupInfos;
        }

        public List<OSIGroupInfo> getOsiGroupInfos() {
            return osiGroupInfos;
        }
    }

    public static class DealLoginStatus {
        /**
         * Stores the int code passed in; this class holds no mapping from codes to meanings.
         */
        private int errorCode;

        public DealLoginStatus(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static class LoadTreeTimeOut {
    }

    public static class LoginTimeOutEvent {
    }

    public static class UpdateAlarmStatus {
        /**
         * The set is stored without copying, so changes the sender makes afterwards show through
         * getAlarmSet.
         */
        private Set<String> alarmSet;

        public UpdateAlarmStatus(Set<String> alarmSet) {
            this.alarmSet = alarmSet;
        }

        public Set<String> getAlarmSet() {
            return alarmSet;
        }
    }

    public static class UnLockDrawer {
    }

    public static class LockDrawer {
    }

    public static class ToggleMenuEvent {
    }

    public static class UpdateTreeDatasEvent {
        /**
         * The two values meant for mType; the constructor accepts any int, so a value other than 0
         * or 1 reaches the receiver unchanged.
         */
        public static final int SET_TREE_DATAS = 0;
        public static final int REFRESH_TREE_DATAS = 1;

        private int mType;
        private CopyOnWriteArrayList<Node> mNodeDatas;

        public UpdateTreeDatasEvent(int type, CopyOnWriteArrayList<Node> nodeDatas) {
            mType = type;
            mNodeDatas = nodeDatas;
        }

        public int getType() {
            return mType;
        }

        public CopyOnWriteArrayList<Node> getNodeDatas() {
            return mNodeDatas;
        }
    }

    public static class AlarmListEvent {
        private String alarmStr;

        public AlarmListEvent(String alarmStr) {
            this.alarmStr = alarmStr;
        }

        public String getAlarmStr() {
            return alarmStr;
        }
    }

    public static class NoticeChannelMsg {
        /**
         * Flags packed into one int, so at most 32 bits can be carried; which bit stands for what
         * is agreed between sender and receiver.
         */
        private int visibleBits;

        public int getVisibleBits() {
            return visibleBits;
        }

        public NoticeChannelMsg(int visibleBits) {
            this.visibleBits = visibleBits;
        }
    }

    public static class PlayTrack {
        /**
         * The point list and the evidence record travel in one message, so the receiver gets them
         * as a matched pair.
         */
        private List<RMGPSPoint> rmgpsPoints;
        private EvidenceDetail evidenceDetail;

        public PlayTrack(List<RMGPSPoint> rmgpsPoints, EvidenceDetail evidenceDetail) {
            this.rmgpsPoints = rmgpsPoints;
            this.evidenceDetail = evidenceDetail;
        }

        public List<RMGPSPoint> getRmgpsPoints() {
            return rmgpsPoints;
        }

        public EvidenceDetail getEvidenceDetail() {
            return evidenceDetail;
        }
    }

    public static class UpdatePauseStatus {
        private boolean isPause;

        public UpdatePauseStatus(boolean isPause) {
            this.isPause = isPause;
        }

        public boolean isPause() {
            return isPause;
        }
    }

    public static class UpdatePointStatus {
        private boolean isShow;

        public UpdatePointStatus(boolean isShow) {
            this.isShow = isShow;
        }

        public boolean isShow() {
            return isShow;
        }
    }

    public static class UpdateVideoStatus {
    }

    public static class OpenStoragePermission {
    }

    public static class OpenTalkPermission {
    }

    public static class AlarmGpsInfo {
        /**
         * The same HashMap instance is stored and returned, and HashMap is not synchronized, so
         * sender and receiver must not change it at the same time.
         */
        private HashMap<String, OSIAlarmInfo> osiAlarmInfoHashMap;

        public AlarmGpsInfo(HashMap<String, OSIAlarmInfo> osiAlarmInfoHashMap) {
            this.osiAlarmInfoHashMap = osiAlarmInfoHashMap;
        }

        public HashMap<String, OSIAlarmInfo> getOsiAlarmInfoHashMap() {
            return osiAlarmInfoHashMap;
        }
    }

    public static class NormalGpsInfo {
        /**
         * Same sharing rule as the alarm map: one unsynchronized HashMap instance passes from
         * sender to receiver.
         */
        private HashMap<String, OSIGPSInfo> osigpsInfoHashMap;

        public NormalGpsInfo(HashMap<String, OSIGPSInfo> osigpsInfoHashMap) {
            this.osigpsInfoHashMap = osigpsInfoHashMap;
        }

        public HashMap<String, OSIGPSInfo> getOsigpsInfoHashMap() {
            return osigpsInfoHashMap;
        }
    }

    public static class GpsInfoByVideo {
        private RMGPSData rmgpsData;

        public GpsInfoByVideo(RMGPSData rmgpsData) {
            this.rmgpsData = rmgpsData;
        }

        public RMGPSData getRmgpsData() {
            return rmgpsData;
        }
    }

    public static class PowerOption {
    }

    public static class AlarmOption {
        /**
         * Carries a single flag; the receiver decides what to do for true or false.
         */
        private boolean isHasAlarm;

        public AlarmOption(boolean isHasAlarm) {
            this.isHasAlarm = isHasAlarm;
        }

        public boolean isHasAlarm() {
            return isHasAlarm;
        }
    }

    public static class AlarmJump {
        public AlarmJump() {
        }
    }

    public static class ExitSystem {

    }

    public static class CloseJuhua {
    }

    /**
     * SearchEvidence, SearchMonthByDevice and SearchMonthByServer share the same single-field
     * shape, so only the class type tells the receiver which search the car entry is for.
     */
    public static class SearchEvidence {
        private ConnectedCarInfoEntity carInfoEntity;

        public SearchEvidence(ConnectedCarInfoEntity carInfoEntity) {
            this.carInfoEntity = carInfoEntity;
        }

        public ConnectedCarInfoEntity getCarInfoEntity() {
            return carInfoEntity;
        }
    }

    public static class SearchMonthByDevice {
        private ConnectedCarInfoEntity carInfoEntity;

        public SearchMonthByDevice(ConnectedCarInfoEntity carInfoEntity) {
            this.carInfoEntity = carInfoEntity;
        }

        public ConnectedCarInfoEntity getCarInfoEntity() {
            return carInfoEntity;
        }
    }

    public static class SearchMonthByServer {
        private ConnectedCarInfoEntity carInfoEntity;

        public SearchMonthByServer(ConnectedCarInfoEntity carInfoEntity) {
            this.carInfoEntity = carInfoEntity;
        }

        public ConnectedCarInfoEntity getCarInfoEntity() {
            return carInfoEntity;
        }
    }

    public static class CloseAllVideo {
        /**
         * An explicit empty constructor that behaves like the default one.
         */
        public CloseAllVideo() {

        }
    }
}
