/*
 * Each Node is one entry of a group and device tree, linked to its parent and children and also
 * carrying device connection details and display state. Depth is counted from the parent chain,
 * collapsing a node collapses its whole subtree, and leaf status needs both no children and a gId
 * of -1. setParent and setChildren each set one side of a link only, so callers must wire both
 * sides themselves. deepCopy makes an independent copy through Java serialization, which walks
 * every object reachable from the node.
 */
package com.symetia.ceibaii.entity;

import com.symetia.rmmapdemo.utils.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node implements Cloneable, Serializable {

    private final static String TAG = "Node";

    private String id;
    private int gId;
    /**
     * Starts at 0, so a node made with the no-arg constructor has parent id 0 until setpId is
     * called.
     */
    private int pId = 0;
    private String name;
    private String carLicence;
    private int channelCount;
    private String deviceUserName;
    private String devicePassword;
    private String deviceType;
    private String linkType;
    private String registerIp;
    private int registerPort;
    private String transmitIp;
    private int transmitPort;
    private String remark;
    private int visibleChannels;
    private long alarmTimeMillis;

    private boolean isChecked = false;
    private int olState = 0;
    private int alarmState = 0;
    private int carLicenceLastIndex;

    /**
     * Starts at -1 until setLogo is called.
     */
    private int logo = -1;
    private boolean isExpand = false;

    /**
     * Starts as an empty CopyOnWriteArrayList, so a fresh node's getChildren is never null and
     * loops over it tolerate adds from other threads; setChildren can swap in any list.
     */
    private List<Node> children = new CopyOnWriteArrayList<>();
    /**
     * Null for a root; isRoot, isParentExpand and getLevel all depend on it.
     */
    private Node parent;

    private int icon;
    private int level;

    public Node() {
    }

    /**
     * Leaves visibleChannels at 0; the other constructor takes it as a final argument.
     */
    public Node(String id, int gId, int pId, String name, String carLicence, int channelCount, String deviceUserName, String devicePassword, String deviceType, String linkType, String registerIp, int registerPort, String transmitIp, int transmitPort, String remark) {
        this.id = id;
        this.gId = gId;
        this.pId = pId;
        this.name = name;
        this.carLicence = carLicence;
        this.channelCount = channelCount;
        this.deviceUserName = deviceUserName;
        this.devicePassword = devicePassword;
        this.deviceType = deviceType;
        this.linkType = linkType;
        this.registerIp = registerIp;
        this.registerPort = registerPort;
        this.transmitIp = transmitIp;
        this.transmitPort = transmitPort;
        this.remark = remark;
    }

    public Node(String id, int gId, int pId, String name, String carLicence, int channelCount, String deviceUserName, String devicePassword, String deviceType, String linkType, String registerIp, int registerPort, String transmitIp, int transmitPort, String remark, int visibleChannels) {
        this.id = id;
        this.gId = gId;
        this.pId = pId;
        this.name = name;
        this.carLicence = carLicence;
        this.channelCount = channelCount;
        this.deviceUserName = deviceUserName;
        this.devicePassword = devicePassword;
        this.deviceType = deviceType;
        this.linkType = linkType;
        this.registerIp = registerIp;
        this.registerPort = registerPort;
        this.transmitIp = transmitIp;
        this.transmitPort = transmitPort;
        this.remark = remark;
        this.visibleChannels = visibleChannels;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getgId() {
        return gId;
    }

    public void setgId(int gId) {
        this.gId = gId;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarLicence() {
        return carLicence;
    }

    public void setCarLicence(String carLicence) {
        this.carLicence = carLicence;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getDeviceUserName() {
        return deviceUserName;
    }

    public void setDeviceUserName(String deviceUserName) {
        this.deviceUserName = deviceUserName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public void setRegisterIp(String registerIp) {
        this.registerIp = registerIp;
    }

    public int getRegisterPort() {
        return registerPort;
    }

    public void setRegisterPort(int registerPort) {
        this.registerPort = registerPort;
    }

    public String getTransmitIp() {
        return transmitIp;
    }

    public void setTransmitIp(String transmitIp) {
        this.transmitIp = transmitIp;
    }

    public int getTransmitPort() {
        return transmitPort;
    }

    public void setTransmitPort(int transmitPort) {
        this.transmitPort = transmitPort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getOlState() {
        return olState;
    }

    public void setOlState(int olState) {
        this.olState = olState;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setVisibleChannels(int visibleChannels) {
        this.visibleChannels = visibleChannels;
    }

    public int getVisibleChannels() {
        return this.visibleChannels;
    }

    public long getAlarmTimeMillis() {
        return alarmTimeMillis;
    }

    public void setAlarmTimeMillis(long alarmTimeMillis) {
        this.alarmTimeMillis = alarmTimeMillis;
    }

    /**
     * Counts up the parent chain recursively, so a root returns 0, its child 1 and a grandchild 2;
     * the level field stored by setLevel plays no part.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Expanding touches only this node, so its children keep whatever state they had; only false
     * is passed down to every descendant.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        //递归下去确保子节点是完全收拢起来的
        if (!expand) {
            for (Node node : children) {
                node.setExpand(expand);
            }
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * Sets this side of the link only; the parent's children list is not updated.
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Replaces the list outright without touching the new children's parent fields; a list that
     * cannot be serialized makes deepCopy throw.
     */
    public void setChildren(List<Node> children) {
        this.children = children;
    }

    /***
     * 是否为根节点
     * @return boolean
     */
    public boolean isRoot() {
        return parent == null;
    }

    /***
     * 判断父节点是否展开
     * @return boolean
     */
    public boolean isParentExpand() {
        // A root has no parent that could be expanded, so it reports false.
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    /***
     * 是否是叶子节点
     * @return boolean
     */
    public boolean isLeaf() {
        // Both conditions must hold: a node with no children but gId 5 returns false, and only gId
        // -1 with an empty list returns true.
        return children.size() == 0 && gId == -1;
    }

    public void setCarLicenceLastIndex(int carLicenceLastIndex) {
        this.carLicenceLastIndex = carLicenceLastIndex;
    }

    public int getCarLicenceLastIndex() {
        return carLicenceLastIndex;
    }

    @Override
    public String toString() {
        // Shows only id, gId, pId, name and carLicence; device, connection and state fields are
        // left out.
        return "Node{" +
                "id='" + id + '\'' +
                ", gId=" + gId +
                ", pId=" + pId +
                ", name='" + name + '\'' +
                ", carLicence='" + carLicence + '\'' +
                '}';
    }

    /**
     * Writes this node to a byte array and reads it back, giving a new object graph that shares no
     * references with the old one. Because parent and children are serialized too, the copy holds
     * every node reachable through those links, not just this subtree. Any non-serializable object
     * reached makes writeObject throw, and the exception goes to the caller; the result must be
     * cast back to Node.
     */
    public Object deepCopy() throws Exception {
        LogManager.d(TAG, "deepCopy()");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //序列化
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        //反序列化
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        LogManager.d(TAG, "ois =" + ois);
        return ois.readObject();
    }
}
