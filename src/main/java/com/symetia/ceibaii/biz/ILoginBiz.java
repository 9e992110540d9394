package com.symetia.ceibaii.biz;

import com.symetia.netdevice.STNetDeviceCallback;

/**
 * Login contract for devices and servers. Each call takes the callback that receives that
 * connection's events. The int results are error codes from the device layer.
 */
public interface ILoginBiz  extends IBaseBiz{

    /**
     * 登录设备
     * @param ip
     * @param proxyIp
     * @param proxyPort
     * @param username
     * @param passWord
     * @param linkType
     * @param netDeviceCallback
     * @return
     */
    int loginDevice(String ip, String proxyIp, int proxyPort, String username,
                    String passWord, int linkType, STNetDeviceCallback netDeviceCallback);


    /**
     * 登录服务器（设备直连）
     * @param deviceId
     * @param ip
     * @param StPort
     * @param proxyIServerp
     * @param proxyPort
     * @param deviceMediaPort
     * @param username
     * @param password
     * @param stLinkType
     * @param netDeviceCallback
     * @return
     */
    int loginServer(String deviceId, String ip, int StPort, String proxyIServerp, int proxyPort, int deviceMediaPort,
                    String username, String password, int stLinkType, STNetDeviceCallback netDeviceCallback);
    /**
     * 退出登录
     * @param netDeviceCallback
     * @return
     */
    public int logout(STNetDeviceCallback netDeviceCallback);
}
