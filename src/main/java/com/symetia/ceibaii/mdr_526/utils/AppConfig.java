/*
 * Holds app-wide constants and maps a two-letter language code to an int type. The constants cover
 * speed units, language choice, an idle timeout and four int codes 0 to 3. The only mutable state
 * is the public static sFlagString.
 */
package com.symetia.ceibaii.mdr_526.utils;

public class AppConfig {
    public static final int SPEED_UNIT_KM = 0;
    public static final int SPEED_UNIT_MP = 1;

    public static final int CLIENT_TYPE = 8;

    //中文英文的int型
    public static final int ENGLISH_LANGUAGE = 0;
    public static final int CHINESE_LANGUAGE = 1;

    //切换语言名称
    public static final String ENGLISH_NAME = "EngLish";
    public static final String CHINESE_NAME = "中文";

    /**
     * 无操作超时时间（5分钟）
     */
    public static final long NO_OPERATION_TIME = 1000 * 60 * 5;

    /**
     * Public, static and non-final, so any caller may overwrite it and every reader sees the
     * latest value.
     */
    public static String sFlagString = "";

    public static final int CHOICE_A_ITEM = 0;
    public static final int NOT_CHOICE_ANY = 1;
    public static final int EXIST_IN_LIST = 2;
    public static final int VALUE_IS_EMPTY = 3;

    /**
     * Returns a fixed int for each listed code, e.g. "fr" gives 11 and "de" gives 4; any other
     * code, "en" included, falls to the default of 1. Switching on a null String throws
     * NullPointerException, so callers must pass a non-null code.
     */
    public static int getLanguageType(String language) {
        int type = 1;
        switch (language) {
            case "zh":
                type = 0;
                break;
            case "de":
                type = 4;
                break;
            case "it":
                type = 3;
                break;
            case "nl":
                type = 13;
                break;
            case "pl":
                type = 16;
                break;
            case "pt":
                type = 7;
                break;
            case "ru":
                type = 12;
                break;
            case "es":
                type = 8;
                break;
            case "fr":
                type = 11;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }
}
