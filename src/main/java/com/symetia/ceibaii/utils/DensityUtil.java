package com.symetia.ceibaii.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DensityUtil {

    /**
     * @return the pixels of dpValue on this screen, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
