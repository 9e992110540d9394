/*
 * A tree entry's group and device data held in a flat form, with no parent or child links. All
 * values are fixed in the constructor, and visibleChannel is the only field with a setter, so
 * every other field stays as built. Both constructors take their arguments in the same order as
 * Node's constructors, with userName in the deviceUserName position, so values can move between
 * the two types field by field. The field _id is read through getId.
 */
package com.symetia.ceibaii.entity;

import java.io.Serializable;

public class TreeBean implements Serializable {
    private String _id;
    private int groupId;
    /**
     * Fills the same position that pId takes in Node's constructors.
     */
    private int parentId;
    private String name;
    private String carLicence;
    private int channelCount;
    /**
     * Fills the same position as Node's deviceUserName and is read through getUserName.
     */
    private String userName;
    private String devicePassword;
    private String deviceType;
    /**
     * A String, as in Node, while OSIDeviceInfo holds linkType as an int.
     */
    private String linkType;
    private String registerIp;
    private int registerPort;
    private String transmitIp;
    private int transmitPort;
    private String remark;
    /**
     * Stays 0 when the fifteen-argument constructor is used and can be changed later only through
     * setVisibleChannel.
     */
    private int visibleChannel;


    public TreeBean(String _id, int groupId, int parentId, String name, String carLicence, int channelCount, String userName, String devicePassword, String deviceType, String linkType, String registerIp, int registerPort, String transmitIp, int transmitPort, String remark, int visibleChannel) {
        this._id = _id;
        this.groupId = groupId;
        this.parentId = parentId;
        this.name = name;
        this.carLicence = carLicence;
        this.channelCount = channelCount;
        this.userName = userName;
        this.devicePassword = devicePassword;
        this.deviceType = deviceType;
        this.linkType = linkType;
        this.registerIp = registerIp;
        this.registerPort = registerPort;
        this.transmitIp = transmitIp;
        this.transmitPort = transmitPort;
        this.remark = remark;
        this.visibleChannel = visibleChannel;
    }

    /**
     * Same as the other constructor without the last argument, so visibleChannel keeps its default
     * of 0.
     */
    public TreeBean(String _id, int groupId, int parentId, String name, String carLicence, int channelCount, String userName, String devicePassword, String deviceType, String linkType, String registerIp, int registerPort, String transmitIp, int transmitPort, String remark) {
        this._id = _id;
        this.groupId = groupId;
        this.parentId = parentId;
        this.name = name;
        this.carLicence = carLicence;
        this.channelCount = channelCount;
        this.userName = userName;
        this.devicePassword = devicePassword;
        this.deviceType = deviceType;
        this.linkType = linkType;
        this.registerIp = registerIp;
        this.registerPort = registerPort;
        this.transmitIp = transmitIp;
        this.transmitPort = transmitPort;
        this.remark = remark;
    }

    public String getId() {
        return _id;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getCarLicence() {
        return carLicence;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public int getRegisterPort() {
        return registerPort;
    }

    public String getTransmitIp() {
        return transmitIp;
    }

    public int getTransmitPort() {
        return transmitPort;
    }

    public String getRemark() {
        return remark;
    }

    public void setVisibleChannel(int visibleChannel) {
        this.visibleChannel = visibleChannel;
    }

    public int getVisibleChannel() {
        return this.visibleChannel;
    }
}
