/*
 * Gathers app-wide constants: numeric language codes, option ids, broadcast and service action
 * strings, the default session port, a unit conversion factor, permission request codes and a
 * playback period. Everything here is final except scale, which any class can reassign at run
 * time.
 */
package com.symetia.ceibaii.common;

public class Constant {

    /**
     * Static and not final, so its value is shared state: a change made anywhere is seen by every
     * later reader.
     */
    public static float scale=0.2f;    //比例
    public static final int LANGUAGE_ZH = 0;    //中文
    public static final int LANGUAGE_EN = 1;    //英文
    public static final int LANGUAGE_KO = 2;    //韩文
    public static final int LANGUAGE_IT = 3;    //意大利文
    public static final int LANGUAGE_DE = 4;    //德文
    public static final int LANGUAGE_TA = 5;    //泰文
    public static final int LANGUAGE_TEQ = 6;   //土耳其文
    public static final int LANGUAGE_PT = 7;    //葡萄牙语
    public static final int LANGUAGE_ES = 8;    //西班牙语
    public static final int LANGUAGE_LMNY = 9;  //罗马尼亚语
    public static final int LANGUAGE_XL = 10;    //希腊语
    public static final int LANGUAGE_FR = 11;    //法文
    public static final int LANGUAGE_RU = 12;    //俄文
    public static final int LANGUAGE_NL = 13;    //荷兰语
    public static final int LANGUAGE_XBLW = 14;    //希伯来文
    public static final int LANGUAGE_ZHF = 15;    //繁体文
    public static final int LANGUAGE_PL = 16;    //波兰文

    public static final int OPTIONS_REALTIMESTATUS = 0x01;
    public static final int OPTIONS_REALBACKLIST = 0x02;
    public static final int OPTIONS_DATACENTER = 0x03;
    public static final int OPTIONS_SETTING = 0x04;
    public static final String BORADCAST_WARNING = "warning";
    public static final String SERVICE_RECEIVER = "com.brigade.ceibaii.mdrf.receiver";
    public static final String START_SERVER_ACTION = "com.symetia.ceibaii.CEIBAII_SERVICE";
    /**
     * Port of the platform's session server, used when the login address gives none.
     */
    public static final int SESSION_PORT = 6605;
	    /**
	     * Multiply kilometers by this to get miles, for example 100 km × 0.621 = 62.1 miles.
	     */
	    public static final double KM2PM_CONVERSION_FACTOR = 0.621;//km 换为 英里
	    /**
	     * The two permission request codes are different (1 and 2), so a result can be matched
	     * back to the request that produced it.
	     */
	    public static final int PERMISSONS_REQUEST_RECORD_AUDIO = 0x01;
	    public static final int PERMISSONS_REQUEST_STORAGE = 0x02;
    public static final int PLAYBACK_MOVE_PERIOD = 0x05;
   

}
