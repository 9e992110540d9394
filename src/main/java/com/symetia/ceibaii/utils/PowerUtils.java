/*
 * Logs the current user in to either a new-style or old-style server and keeps the returned key in
 * the shared ServerUtils. It also fills the UserPower singleton with permissions and reports login
 * and close events back to the server. getAuthenticationKey builds the key URL from the saved
 * balance server and the user's server address, then hands the response to a per-version handler.
 * On success that handler stores the server IP, port and key first, because uploadLoginLog and the
 * permission query depend on it. It then uploads a login log and sets permissions, which for new
 * servers come from a further query. Each permission update ends by posting a MsgEvent.PowerOption
 * on the default EventBus so that subscribers can react.
 */
package com.symetia.ceibaii.utils;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.common.ErrorCode;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.DataEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.rmmapdemo.utils.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerUtils {
    private static final String TAG = PowerUtils.class.getSimpleName();
    /**
     * Source codes sent with log records; the methods in this class always report SOURCE_PHONE.
     */
    private static final int SOURCE_WEB = 1;
    private static final int SOURCE_CLIEND = 2;
    private static final int SOURCE_PHONE = 3;
    private static final int LOGIN_FLAG = 1;
    public static final int LOGOUT_FLAG = 0;

    /**
     * A balance-server address equal to this is not used; the host part of the user's saved server
     * address is used instead.
     */
    private static final String UNAVAILABLE_IP = "0.0.0.0";

    /**
     * Both are taken from singletons when the instance is created and shared with every call on
     * it.
     */
    private ServerUtils mServerUtils = ServerUtils.getInstance();
    private CeibaiiApp mCeibaiiApp = CeibaiiApp.newInstance();

    /**
     * @param loginFlag 1:login[LOGIN_FLAG]   0:logout[LOGOUT_FLAG]
     */
    public void uploadLoginLog(final int loginFlag) {
        LogManager.d(TAG, "UploadLoginLog" + loginFlag);
        // With no key from an earlier successful login there is nothing to authenticate the
        // upload, so it is skipped.
        if (StringUtil.INSTANCE.isEmpty(mServerUtils.getKey())) {
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = sdf.format(new Date());
            String versionInfo = mCeibaiiApp.getResources().getString(R.string.app_version);
            // The version is the text between the first "(" and the first ")", e.g. "1.2 (345)"
            // gives start 5, end 8 and "345"; with no parentheses start is 0 and end is -1, so
            // substring throws and the catch below logs it.
            int start = versionInfo.indexOf("(") + 1;
            int end = versionInfo.indexOf(")");
            String version = versionInfo.substring(start, end);
            //3 for Android mobile phones
            mServerUtils.uploadLoginLog(NetWorkUtils.getLocalIpAddress(mCeibaiiApp), loginFlag, SOURCE_PHONE, version, time);
        } catch (Exception e) {
            // Every failure here is logged and swallowed, so a caller never sees an exception from
            // uploadLoginLog.
            LogManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Called once the key has been stored and the login log requested; for new servers this
     * happens before permissions have arrived.
     */
    public interface CallBackListener {
        void onSuccess();
    }

    /**
     * loading authentication key
     *
     * @param listener authentication callback success listener
     */
    public void getAuthenticationKey(final CallBackListener listener) {
        // If either the logged-in user or the balance server is missing, the method returns
        // without calling the listener.
        LoginUserEntity userEntity = mCeibaiiApp.getLoginUserEntity();
        BalanceServer balanceServer = SharedPreferencesUtil.getInstance().getBalanceServer();
        if (balanceServer == null || userEntity == null) {
            return;
        }

        // Any version type above OLD_VERSION takes the new login path.
        boolean isNewVersion = mServerUtils
                .getVersionType().getValue() > VersionType.OLD_VERSION.getValue();
        //版本分为两种不同的登录过程1 旧版 2 新版
        if (isNewVersion) { // 2
            // Keeps only the host of a "host:port" value, e.g. "example.host:8080" gives
            // "example.host", as a fallback when the balance server reports UNAVAILABLE_IP.
            String server = userEntity.getServerIp().split(":")[0];
            String serverIp = UNAVAILABLE_IP.equals(balanceServer.webclient.ip)
                    ? server : balanceServer.webclient.ip;
            String port = balanceServer.webclient.port;
            String preHttpUrl = "http://" + serverIp + ":" + port + "/api/v1/basic/key?";
            // serverIp and port are captured by the lambda so that the handler stores the same
            // address the key was issued for.
            mServerUtils.login(preHttpUrl, userEntity.getUserName(), userEntity.getPassword(),
                    msg -> afterLoginByNewServer(msg, serverIp, port, listener));
        } else { // 1
            String server = userEntity.getServerIp().split(":")[0];
            String serverIp = UNAVAILABLE_IP.equals(balanceServer.addrData.ip)
                    ? server : balanceServer.addrData.ip;
            // The old balance-server entry keeps its port as a number, so it is converted to match
            // the new path's string port.
            String port = String.valueOf(balanceServer.addrData.port);
            String preHttpUrl = "http://" + serverIp + ":" + port + "/key?";
            mServerUtils.login(preHttpUrl, userEntity.getUserName(), userEntity.getPassword(),
                    msg -> afterLoginByOldServer(msg, serverIp, port, listener));
        }
    }

    /**
     * Expects {"data":{"key":...}}; if data or key is missing it returns early, which also skips
     * the debug log at the end and never calls the listener.
     */
    private void afterLoginByNewServer(HttpMsg msg, String serverIp, String port, CallBackListener listener) {
        String result = msg.getMsg();
        try {
            // A what of 0 means the request succeeded; any other value is treated as a
            // server-reported failure.
            if (msg.getWhat() == 0) {
                JSONObject jsonObjectData = new JSONObject(result);
                if (!jsonObjectData.has("data")) {
                    return;
                }
                JSONObject jsonObject = jsonObjectData.getJSONObject("data");
                if (!jsonObject.has("key")) {
                    return;
                }
                String key = jsonObject.getString("key");
                // The key must be stored before uploadLoginLog, which returns at once while no key
                // is set.
                mServerUtils.setIpWebPortKeyOnce(serverIp, port, key);
                uploadLoginLog(LOGIN_FLAG);
                // The permission query runs asynchronously; the listener below is called without
                // waiting for it.
                getCenterAllPower();
                listener.onSuccess();
            } else {
                dealLoginFailed(result);
            }
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        LogManager.d(TAG, result);
    }

    /**
     * Old servers return the key directly as the string value of data, not inside a nested object.
     */
    private void afterLoginByOldServer(HttpMsg msg, String serverIp, String port, CallBackListener listener) {
        String result = msg.getMsg();
        try {
            if (msg.getWhat() == 0) {
                JSONObject jsonObjectData = new JSONObject(result);
                if (!jsonObjectData.has("data")) {
                    return;
                }
                String key = jsonObjectData.getString("data");
                mServerUtils.setIpWebPortKeyOnce(serverIp, port, key);
                // 1:login   0:logout OpenAndCloseLog
                uploadLoginLog(LOGIN_FLAG);
                // 旧版 权限
                UserPower.getInstance().setCheckAlarm(true);
                UserPower.getInstance().setHasDatacenter(false);
                EventBus.getDefault().post(new MsgEvent.PowerOption());
                if (listener != null){
                    listener.onSuccess();
                }
            } else {
                dealLoginFailed(result);
            }
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        LogManager.d(TAG, result);
    }

    /**
     * Shows a toast from the errorcode field through ErrorCode.parseCode; no errorcode means
     * nothing is shown, and a non-JSON body throws to the caller, which logs it.
     */
    private void dealLoginFailed(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        if (jsonObject.has("errorcode")) {
            int errorCode = jsonObject.getInt("errorcode");
            ToastUtils.getInstance().showToast(mCeibaiiApp,
                    mCeibaiiApp.getResources().getString(ErrorCode.parseCode(errorCode)));
        }
    }

    /**
     * 新版 查询权限
     */
    private void getCenterAllPower() {
        // A failed response is silently ignored, leaving UserPower with whatever values it held
        // before.
        mServerUtils.searchUserPower(msg -> {
            String result = msg.getMsg();
            try {
                if (msg.getWhat() == 0) {
                    JSONObject jsonObjectData = new JSONObject(result);
                    if (!jsonObjectData.has("data")) {
                        return;
                    }
                    JSONArray permissionList = jsonObjectData.getJSONArray("data");
                    jsonArray2UserPower(permissionList);
                }
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        });
    }

    /**
     * 新版 的权限
     * 301-10	发送消息
     * 303	实时视频
     * 303-2  主子码流切换
     * 306	报警处理
     * 306-1	报警复核
     * 308	设备端回放
     * 309	平台端回放
     * 312	本地回放
     * I	数据中心
     * 301-4	对讲
     * 302-1	自动关闭
     * 314	图片截取
     * G	电子取证
     */
    private void jsonArray2UserPower(JSONArray jsonArray) throws JSONException {
        // Each entry is {"k":code,"v":int}, and only v == 1 grants a permission. Unknown codes are
        // ignored, codes left out keep their earlier value, and with duplicate codes the last one
        // wins. A JSONException partway through keeps the entries already applied but posts no
        // event.
        UserPower userPower = UserPower.getInstance();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String key = jsonObject.getString("k");
            boolean v = jsonObject.getInt("v") == 1;
            switch (key) {
                case "301-10":
                    userPower.setSendMsg(v);
                    break;
                case "303":
                    userPower.setRealTimeVideo(v);
                    break;
                case "303-2":
                    userPower.setMainSubStreamSwitch(v);
                    break;
                case "306":
                    userPower.setCheckAlarm(v);
                    break;
                case "306-1":
                    userPower.setHandleAlarm(v);
                    break;
                case "308":
                    userPower.setDevicePaly(v);
                    break;
                case "309":
                    userPower.setServerPlay(v);
                    break;
                case "312":
                    userPower.setEvidencePlayBack(v);
                    break;
                case "I":
                    userPower.setHasDatacenter(v);
                    break;
                case "301-4":
                    userPower.setIntercom(v);
                    break;
                case "302-1":
                    userPower.setAutoClose(v);
                    break;
                case "314":
                    userPower.setCapturePicture(v);
                    break;
                case "G":
                    userPower.setCheckEvidenceCenter(v);
                    break;
            }
        }
        // Posted once after the whole array, so subscribers see one complete update.
        EventBus.getDefault().post(new MsgEvent.PowerOption());
    }

    /**
     * Upload close log.
     *
     * @param types the types
     * @param cv    the cv
     */
    public void uploadCloseLog(List<Integer> types, ConnectedCarInfoEntity cv) {
        // Builds one DataEntity per element of types, each with the same time, the entity id, type
        // "201-0" and the phone source. An empty list still uploads an empty list, and a null
        // argument throws, which is caught and logged.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = sdf.format(new Date());
            List<DataEntity> list = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                DataEntity dataEntity = new DataEntity();
                dataEntity.setTerid(cv.getId());
                dataEntity.setTime(time);
                dataEntity.setType("201-0");
                dataEntity.setSource(SOURCE_PHONE);
                list.add(dataEntity);
            }
            mServerUtils.uploadVideoLog(list);
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

}
