/*
 * Maps a numeric alarm type to a localized display name read from the app's string resources
 * through the given Context. Known codes each have their own string. Codes 5 to 12 share the
 * user-defined label with a number suffix, and every other code, including 0, gets the plain
 * user-defined label. Because of the default branch, the initial empty string is always replaced.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;

import com.symetia.ceibaii.R;

public class AlarmTypeUtils {

    /**
     * Every branch reads through context.getResources(), so a null Context fails on the first
     * lookup, whatever the code.
     */
    public static String getAlarmNameByType(Context context,int alarmType){

        String alarmName="";
        switch (alarmType){
            // -1 is the extra key that AlarmInfosUtils adds to its type set, and it resolves to
            // the alarmtype_all string.
            case -1:
                alarmName =  context.getResources().getString(R.string.alarmtype_all);
                break;
            // Each numbered case reads the resource whose name ends in the same number. Adding a
            // code means adding both a case and a matching string resource.
            case 1:
                alarmName =  context.getResources().getString(R.string.alarmtype_1);
                break;
            case 2:
                alarmName =  context.getResources().getString(R.string.alarmtype_2);
                break;
            case 3:
                alarmName =  context.getResources().getString(R.string.alarmtype_3);
                break;
            case 4:
                alarmName =  context.getResources().getString(R.string.alarmtype_4);
                break;
            // The codes are not contiguous: 5 to 12 are handled together further down, and gaps
            // such as 21 to 28 go to default.
            case 13:
                alarmName =  context.getResources().getString(R.string.alarmtype_13);
                break;
            case 14:
                alarmName =  context.getResources().getString(R.string.alarmtype_14);
                break;
            case 15:
                alarmName =  context.getResources().getString(R.string.alarmtype_15);
                break;
            case 16:
                alarmName =  context.getResources().getString(R.string.alarmtype_16);
                break;
            case 17:
                alarmName =  context.getResources().getString(R.string.alarmtype_17);
                break;
            case 18:
                alarmName = context.getResources().getString(R.string.alarmtype_18);
                break;
            case 19:
                alarmName = context.getResources().getString(R.string.alarmtype_19);
                break;
            case 20:
                alarmName = context.getResources().getString(R.string.alarmtype_20);
                break;
            case 29:
                alarmName =  context.getResources().getString(R.string.alarmtype_29);
                break;
            case 33:
                alarmName = context.getResources().getString(R.string.alarmtype_33);
                break;
            case 36:
                alarmName = context.getResources().getString(R.string.alarmtype_36);
                break;
            case 38:
                alarmName = context.getResources().getString(R.string.alarmtype_38);
                break;
            case 43:
                alarmName = context.getResources().getString(R.string.alarmtype_43);
                break;
            case 47:
                alarmName = context.getResources().getString(R.string.alarmtype_47);
                break;
            case 58:
                alarmName = context.getResources().getString(R.string.alarmtype_58);
                break;
            case 59:
                alarmName = context.getResources().getString(R.string.alarmtype_59);
                break;
            case 60:
                alarmName = context.getResources().getString(R.string.alarmtype_60);
                break;
            case 61:
                alarmName = context.getResources().getString(R.string.alarmtype_61);
                break;
            case 62:
                alarmName = context.getResources().getString(R.string.alarmtype_62);
                break;
            case 63:
                alarmName = context.getResources().getString(R.string.alarmtype_63);
                break;
            case 64:
                alarmName = context.getResources().getString(R.string.alarmtype_64);
                break;

            case 70:
                alarmName = context.getResources().getString(R.string.alarmtype_70);
                break;
            case 73:
                alarmName = context.getResources().getString(R.string.alarmtype_73);
                break;
            case 74:
                alarmName = context.getResources().getString(R.string.alarmtype_74);
                break;

            case 77:
                alarmName = context.getResources().getString(R.string.alarmtype_77);
                break;

            case 81:
                alarmName = context.getResources().getString(R.string.alarmtype_81);
                break;

            case 160:
                alarmName = context.getResources().getString(R.string.alarmtype_160);
                break;
            case 161:
                alarmName = context.getResources().getString(R.string.alarmtype_161);
                break;
            case 162:
                alarmName = context.getResources().getString(R.string.alarmtype_162);
                break;
            case 163:
                alarmName = context.getResources().getString(R.string.alarmtype_163);
                break;
            case 164:
                alarmName = context.getResources().getString(R.string.alarmtype_164);
                break;
            case 165:
                alarmName = context.getResources().getString(R.string.alarmtype_165);
                break;
            case 166:
                alarmName = context.getResources().getString(R.string.alarmtype_166);
                break;

            case 400:
                alarmName = context.getResources().getString(R.string.alarmtype_400);
                break;
            case 501:
                alarmName = context.getResources().getString(R.string.alarmtype_501);
                break;
            // 1000 is the largest explicit code, so any larger value reaches default.
            case 1000:
                alarmName = context.getResources().getString(R.string.alarmtype_1000);
                break;
            // These eight cases share one body, and the position in the switch does not change
            // which case matches. For type 7 the result is the user-defined label, a space, then 3
            // (7 minus 4); type 12 gives the suffix 8.
            case 5:
            case  6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // user-defined alarms 1..8
                alarmName = context.getResources().getString(R.string.userdefined_alarm) + " " + (alarmType - 4);
                break;
            // Any code without a case, such as 0, 30 or 999, gets the user-defined label with no
            // number, so such codes cannot be told apart by name.
            default:
                alarmName = context.getResources().getString(R.string.userdefined_alarm);

        }
        return alarmName;
    }

}
