/*
 * Static helpers for the map and video screens. They save or delete captured images, choose a
 * device's map marker from its alarm, state and GPS maps, format speeds and coordinates, and
 * report the locale language. They also build a video connection entity for a tree node id. That
 * entity combines the node's data, the login server IP and the balance server stored through
 * SharedPreferencesUtil.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.entity.BalanceServer;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.LoginUserEntity;
import com.symetia.ceibaii.entity.Node;
import com.symetia.rmmapdemo.entity.OSIAlarmInfo;
import com.symetia.rmmapdemo.entity.OSIGPSInfo;
import com.symetia.rmmapdemo.utils.LogManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TextUtils {

    private static final String TAG = TextUtils.class.getSimpleName();

    private static final String CHINESE_LANGUAGE_CODE = "zh";


    /**
     * 保存或删除抓拍图像
     * @param context     上下文
     * @param currentFile 当前文件路径
     * @param isSave      是否需要保存到系统媒体库
     */
    public static void saveCaptureImage(Context context, String currentFile, boolean isSave) {

        // When isSave is false the file is deleted, and the delete result is only logged.
        if (!isSave) {
            try {
                File file = new File(currentFile);
                boolean isDelete =  file.delete();
                LogManager. d(TAG, "isDelete is "+isDelete);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        else {
            // When isSave is true the media scanner is asked to index the file so it shows up in
            // the system media library.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(currentFile);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

        }
    }

    /**
     * Chooses the outer marker by priority: an alarm comes first, then offline from stateMap, then
     * online when a GPS entry exists, and offline otherwise. For example, a device with state 1
     * and no GPS entry is drawn as offline.
     */
    public static int getMarkOuterId(Map<String, OSIAlarmInfo> alarmMap, String devNo, Map<String, Integer> stateMap, Map<String, OSIGPSInfo> carGgpsMap) {

        int id;

        if (alarmMap != null && alarmMap.size() > 0) {
            if (alarmMap.containsKey(devNo)) {
                id = R.drawable.map_outer_alarm;
                return id;
            }
        }

        if (stateMap != null && stateMap.size() > 0) {
            // A missing entry counts as offline, like state 0; a null or empty stateMap skips this
            // check entirely.
            if (stateMap.get(devNo) == null || stateMap.get(devNo) == 0) {
                id = R.drawable.map_outer_offline;
                return id;
            }
        }

        if (carGgpsMap != null && carGgpsMap.size() > 0) {
            if (carGgpsMap.containsKey(devNo)) {
                id = R.drawable.map_outer_online;
                return id;
            }
        }

        //carGgpsMap 为空
        id = R.drawable.map_outer_offline;
        return id;
    }

    /**
     * km 公里数转英里数
     * @param km   公里数
     * @return
     */
    public static String km2Pm(float km) {
            //向下取整
        int floor = (int) Math.floor(km*0.621);
          // Converts at 0.621 miles per km and floors the result: 10 km gives 6.21, returned as
          // "6", and -1 km gives "-1".
          return String.valueOf(floor);
    }

    /**
     * 保留两位小数的速度
     * @param d   速度double
     * @return
     */
    public static  String  retainTowDecimal(double d){

        // The #0 pattern keeps at least one integer digit, so 0.5 gives "0.50". Rounding is
        // HALF_EVEN, and the decimal separator follows the default locale, giving "0,50" in comma
        // locales.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        String format = decimalFormat.format(d);

        return format;
    }

    /**
     * 保留5位小数的经度
     * @param d   经度double
     * @return
     */
    public static  String  retainFiveDecimal(double d){

        // Always gives five decimals, so 1.2 becomes "1.20000"; rounding and locale work as in
        // retainTowDecimal.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00000");

        String format = decimalFormat.format(d);

        return format;
    }


    public static boolean isChinese(Context context) {

        // Compares only the language part of the resources' locale, so every Chinese region
        // matches.
        return CHINESE_LANGUAGE_CODE.equals(context.getResources().getConfiguration()
                .locale.getLanguage());
    }


    /**
     * 根据id 视频重新连接
     * @param id
     */
    public static ConnectedCarInfoEntity createdCarInfoEntityById(CeibaiiApp app, String id) {

        BalanceServer balanceServer = SharedPreferencesUtil.getInstance().getBalanceServer();
        ConnectedCarInfoEntity  connectedCarInfoEntity = new ConnectedCarInfoEntity();

        // An empty id or a missing balance server returns a blank entity, and so does an id that
        // matches no node.
        if (StringUtil.INSTANCE.isEmpty(id) || balanceServer == null) {

            return connectedCarInfoEntity;
        }

        List<Node> treeDatasList = app.getTreeDatasList();

        //用于获取服务器ip
        LoginUserEntity loginuserEntity  = app.getLoginUserEntity();

        for (Node node : treeDatasList) {

            if (node.getId() == null) {

                continue;
            }

            if (id.equals(node.getId())) {

                connectedCarInfoEntity.setSelectedChannelBits(255);
                // A gt port of 0 means the node's own transmit port is used instead.
                int transmitPort = balanceServer.gt.port == 0 ? node.getTransmitPort() : balanceServer.gt.port;
                //分割 ip
                String registerIp = node.getRegisterIp();

                if (registerIp == null || "0.0.0.0".equals(registerIp)) {

                    registerIp = loginuserEntity.getServerIp();

                    if (registerIp.contains(":")) {

                        String[] split = registerIp.split(":");
                        registerIp = split[0];
                    }
                }

                String transmitIp = node.getTransmitIp();
                // The transmit IP uses the same fallback as the register IP.
                if (transmitIp == null || "0.0.0.0".equals(transmitIp)) {

                    transmitIp = loginuserEntity.getServerIp();

                    if (transmitIp.contains(":")) {

                        String[] split = transmitIp.split(":");
                        transmitIp = split[0];
                    }
                }

                connectedCarInfoEntity.setChannelCount(node.getChannelCount());
                connectedCarInfoEntity.setRegisterIp(registerIp);
                // The register port always comes from the balance server, unlike the transmit
                // port.
                connectedCarInfoEntity.setRegisterPort(balanceServer.msg.port);
                connectedCarInfoEntity.setTransmitIp(transmitIp);
                connectedCarInfoEntity.setTransmitPort(transmitPort);
                //用户名和密码
                connectedCarInfoEntity.setUserName(node.getDeviceUserName());
                connectedCarInfoEntity.setPassWord(node.getDevicePassword());

                connectedCarInfoEntity.setLinkType(Integer.valueOf(node.getLinkType()));
                //连接默认的节点id
                connectedCarInfoEntity.setId(node.getId());
                //节点名
                connectedCarInfoEntity.setName(node.getName());

                // -1 means no saved choice, so every channel is made visible: 4 channels give mask
                // 15.
                int visibleModel = node.getVisibleChannels() == -1 ? channels2Bits(node.getChannelCount()):node.getVisibleChannels();
                connectedCarInfoEntity.setVisibleChannels(visibleModel);

                // Only the first node whose id matches is used.
                break;
            }
        }

        return connectedCarInfoEntity;
    }


    public static int getLanguageType() {


        String language = Locale.getDefault().getLanguage();

        // Any language not listed falls back to 1, the same value as English.
        return language.equals("en") ? 1 :
                language.equals("fr") ? 11 :
                        language.equals("de") ? 4 :
                                language.equals("it") ? 3 :
                                        language.equals("pt") ? 7 :
                                                language.equals("pl") ? 16 :
                                                        language.equals("ru") ? 12 :
                                                                language.equals("es") ? 8 :
                                                                        language.equals("nl") ? 13 :
                                                                                language.equals("zh") ? 0 : 1;

    }

    public  static String getLanguage(){

        // Joins the default locale's language and country, such as "en-US"; a locale without a
        // country gives "en-".
        return Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
    }


    /**
     *
     * 通道数转换为通道位掩码
     *
     * @param channel 通道数
     *
     * @return
     */
    public static int channels2Bits(int channel) {

        // Sets the lowest `channel` bits, so 3 gives 1 + 2 + 4 = 7, and zero or a negative count
        // gives 0.
        int channelBits = 0;

        for (int i = 0; i < channel; i++) {

            channelBits += (1 << i);
        }

        return channelBits;
    }

}
