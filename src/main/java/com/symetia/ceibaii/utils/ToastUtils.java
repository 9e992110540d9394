/*
 * Shows toasts through one lazily created shared Toast: each message replaces the text of that
 * Toast and shows it at the requested gravity. The duration is fixed when the Toast is first
 * built.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils mToastUtils;
    private static Toast mToast;
    /**
     * Starts at 0, which equals Toast.LENGTH_SHORT, and is read only when the shared Toast is
     * first created.
     */
    private static int duration ;//默认持续时间

    public static ToastUtils getInstance(){
        // Lazy creation without a lock, so two threads making the first call at the same moment
        // can each create an instance.
        if(mToastUtils == null){
            mToastUtils = new ToastUtils();
        }
        return mToastUtils;
    }

    /**
     * 设置 toast 显示持续时间
     * @param duration
     */
    public void setDuration(int duration){
        // Has no effect once the shared Toast exists, because only makeText in initToast reads
        // duration.
        ToastUtils.duration = duration;
    }

    public void showToast(Context context, String msg){
        showToast(context, msg, Gravity.BOTTOM);
    }

    public void showToast(Context context, String msg, int  gravity){
        //如果当前 toast 正在显示，则覆盖上次 toast，立刻显示当前 toast。
        initToast(context, msg);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    private void initToast(Context context, String msg){
        if(mToast == null){
            // The application context is used so the static Toast does not keep the caller's
            // context.
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        }else{
            // Reusing the one Toast replaces the text of a toast already on screen instead of
            // queuing a new one.
            mToast.setText(msg);
        }
    }
}
