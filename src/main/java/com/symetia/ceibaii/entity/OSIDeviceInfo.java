/*
 * One device record as read from JSON, with SerializedName annotations mapping its lowercase keys
 * onto the fields. visibleChannel is a long that starts at -1, every bit set, and keeps that value
 * when the JSON has no en key. The fields cover the same device data that Node carries, although
 * linkType is an int here and a String in Node and TreeBean.
 */
package com.symetia.ceibaii.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 设备节点
 */
public class OSIDeviceInfo implements Serializable {
    private static final String TAG = "OSIDeviceInfo";

    /**
     * 组id
     */
    @SerializedName("groupid")
    public int groupId;
    /**
     * 设备id
     */
    @SerializedName("deviceid")
    public String deviceId;
    /**
     * 车牌颜色
     **/
    @SerializedName("platecolor")
    private String platecolor;
    /**
     * sim卡号码
     */
    @SerializedName("sim")
    private String sim;
    /**
     * 车牌
     */
    @SerializedName("carlicence")
    public String carLicence;
    /**
     * 名称
     */
    @SerializedName("cname")
    private String cname;
    /**
     * Has no SerializedName, so under Gson's default naming it is filled only from a key named
     * name, while the cname key goes to the private cname field.
     */
    public String name;
    /**
     * 通道数量
     */
    @SerializedName("channelcount")
    public int channelCount;
    /**
     * 用户名
     */
    @SerializedName("deviceusername")
    public String deviceUserName;
    /**
     * 密码
     */
    @SerializedName("devicepassword")
    public String devicePassWord;
    /**
     * 设备类型
     */
    @SerializedName("devicetype")
    public String deviceType;
    /**
     * 连接类型
     */
    @SerializedName("linktype")
    public int linkType;
    /**
     * 注册IP
     */
    @SerializedName("registerip")
    public String registerIp;
    /**
     * 注册端口
     */
    @SerializedName("registerport")
    public int registerPort;
    /**
     * 中转服务器
     */
    @SerializedName("transmitip")
    public String transmitIp;
    /**
     * 中转端口
     */
    @SerializedName("transmitport")
    public int transmitPort;
    /**
     * 通道可视情况
     */
    @SerializedName("en")
    public long visibleChannel = -1;

    /**
     * Starts at 0 and has no SerializedName, so it changes only through a JSON key named olState
     * or through code that sets it.
     */
    public int olState = 0;
}
