/*
 * Names the numeric result codes used by the platform client and turns a raw code into UI
 * feedback: parseCode picks a message resource and parseCodeColor picks a boolean flag. Both
 * helpers switch on the raw int rather than on the enum, so they also accept codes that have no
 * constant here.
 */
package com.symetia.ceibaii.common;

import com.symetia.ceibaii.R;

public enum ErrorCode
{
    ERR_CLTDA_SUCCESS(0x00),
    ERR_CLTDA_MEMNOTENOUGH(0x01),
    ERR_CLTDA_PASSWORD(0x02),
    ERR_CLTDA_PARAMETER(0x1A),
    ERR_CLTDA_PROCESS(0xC8),
    ERR_CLTDA_INVALIDHANDLE(0xC9),
    ERR_CLTDA_NOINIT(0xCB),
    ERR_CLTDA_NOCONNECT(0xCC),
    ERR_CLTDA_CONNING(0xCD),
    ERR_CLTDA_TIMEOUT(0xCE),
    ERR_CLTDA_PARSEJSON(0xCF),
    ERR_CLTDA_WEBREQFAILED(0xD0),
    ERR_CLTDA_WEBERRRESULT(0xD1),
    ERR_CLTDA_OFFLINE(0xD2);

    private int value;
    private ErrorCode(int value)
    {
        this.value = value;
    }

    /**
     * Returns the raw numeric code; for example, ERR_CLTDA_TIMEOUT gives 0xCE (206).
     */
    public int getCode()
    {
        return value;
    }

    /**
     * Maps a raw code to a string resource id. Any unlisted code, success 0x00 and timeout 0xCE
     * included, gives playback_connect_fail. 0x03 has no constant in this enum.
     */
    public static int parseCode(int errorCode)
    {
        int result = R.string.playback_connect_fail;
        switch (errorCode)
        {
            case 0x02:
                result = R.string.login_tip_userpwd_error;
                break;
            case 0x03:
                result = R.string.login_tip_user_expire;
                break;
        }
        return result;
    }

    /**
     * Returns false for every code that has a constant here except success 0x00. It returns true
     * for 0x00 and for any unlisted code, such as 0x03 or -1. So 0x03 yields true here, while
     * parseCode still gives it its own expiry message.
     */
    public static boolean parseCodeColor(int errorCode)
    {
        boolean result = true;
        switch (errorCode)
        {
            case 0x01:
                result = false;
                break;
            case 0x02:
                result = false;
                break;
            case 0xCC:
                result = false;
                break;
            case 0xCE:
                result = false;
                break;
            case 0xC8:
                result = false;
                break;
            case 0xCB:
                result = false;
                break;
            case 0xCD:
                result = false;
                break;
            case 0xCF:
                result = false;
                break;
            case 0xD0:
                result = false;
                break;
            case 0xD1:
                result = false;
                break;
            case 0xD2:
                result = false;
                break;
            case 0xC9:
                result = false;
                break;
            case 0x1A:
                result = false;
                break;
        }
        return result;
    }
}
