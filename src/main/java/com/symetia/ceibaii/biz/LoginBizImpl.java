/*
 * Logs in to a device or to a server through mNetDevice and reduces the response to a single int
 * code. Both login methods fill a fresh STNetDeviceInfo, map an int to an STLinkType, call
 * mNetDevice and pass the STResponseData to getLoginResult. When the top-level error is 7,
 * getLoginResult takes a nested code from the JSON body instead. The info object from the latest
 * login is kept in mNetDeviceInfo and replaced on every login.
 */
package com.symetia.ceibaii.biz;

import android.util.Log;

import com.symetia.common.STResponseData;
import com.symetia.netdevice.STNetDeviceCallback;
import com.symetia.netdevice.STNetDeviceInfo;
import com.symetia.netdevice.devtype.STLinkType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBizImpl implements ILoginBiz {

    private static final String TAG = LoginBizImpl.class.getSimpleName();
    /**
     * Top-level error value meaning that the real code is inside the response JSON.
     */
    private static final int DEVICE_ERRORCODE = 7;
    private STNetDeviceInfo mNetDeviceInfo;
    private static volatile LoginBizImpl instance = null;
    private LoginBizImpl(){
    }
    /**
     * Creates the single instance lazily on the first call.
     */
    public static LoginBizImpl getInstance(){
        if(instance == null){
            instance = new LoginBizImpl();
        }
        return instance;
    }
    @Override
    public int loginDevice(String ip, String proxyIp, int proxyPort, String username, String passWord, int linkType, STNetDeviceCallback netDeviceCallback) {
        mNetDeviceInfo = new STNetDeviceInfo();
        mNetDeviceInfo.setDeviceIP(ip);
        mNetDeviceInfo.setUsername(username);
        mNetDeviceInfo.setPassword(passWord);
        mNetDeviceInfo.setProxyServerIP(proxyIp);
        mNetDeviceInfo.setProxyServerPort(proxyPort);
        STLinkType stLinkType = getStLinkType(linkType);
        mNetDeviceInfo.setLinkType(stLinkType);

        STResponseData loginDevice = mNetDevice.loginDevice(mNetDeviceInfo, netDeviceCallback);
        return getLoginResult(loginDevice);
    }

    /**
     * For error 7 with the body {"RESPONSE":{"ERRORCODE":3}} the result is 3, and a body without
     * RESPONSE gives -1. If the body is not valid JSON or ERRORCODE is missing, the exception is
     * logged and 7 is returned. Any other error value is returned unchanged.
     */
    private int getLoginResult(STResponseData loginDevice) {
        int error = loginDevice.getError();
        if (error == DEVICE_ERRORCODE) {
            try {
                JSONObject result = new JSONObject(loginDevice.getResponseStr());

                if (!result.has("RESPONSE")) {
                    return -1;
                }
                JSONObject response = result.getJSONObject("RESPONSE");
                error = response.getInt("ERRORCODE");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return error;
    }

    @Override
    public int loginServer(String deviceId, String ip, int StPort, String proxyIServerp, int proxyPort, int deviceMediaPort, String username, String password, int stLinkType, STNetDeviceCallback netDeviceCallback) {

        // Only the IP, media port, credentials, link type and play device id are set on this info
        // object.
        mNetDeviceInfo = new STNetDeviceInfo();
        mNetDeviceInfo.setDeviceIP(ip);
        mNetDeviceInfo.setDeviceMediaPort(deviceMediaPort);
        mNetDeviceInfo.setUsername(username);
        mNetDeviceInfo.setPassword(password);

        STLinkType netDeviceType = getStLinkType(stLinkType);
        mNetDeviceInfo.setLinkType(netDeviceType);
        mNetDeviceInfo.setPlayDevID(deviceId);
        STResponseData loginDevice = mNetDevice.loginServer(mNetDeviceInfo, netDeviceCallback);
        return getLoginResult(loginDevice);
    }

    @Override
    public int logout(STNetDeviceCallback netDeviceCallback) {
        return mNetDevice.logoutDevice(netDeviceCallback);
    }

    /**
     * Any value that matches none of MDVR, DVR or MVSP, including out-of-range values, maps to
     * LINK_N9M.
     */
    private STLinkType getStLinkType(int linkType) {
        STLinkType stLinkType = STLinkType.LINK_N9M;
        if (STLinkType.LINK_MDVR.getValue()== linkType) {
            stLinkType = STLinkType.LINK_MDVR;
        } else if(STLinkType.LINK_DVR.getValue()== linkType){
            stLinkType = STLinkType.LINK_DVR;
        }else if(STLinkType.LINK_MVSP.getValue() == linkType){
            stLinkType = STLinkType.LINK_MVSP;
        }
        return stLinkType;
    }
}
