/*
 * Runs a single runtime-permission check and reports the result through a listener. doCheck stores
 * the context, permission and listener. Below Android 6.0 it grants at once; otherwise check()
 * grants, shows a settings hint, or asks the system for the permission. The caller must forward
 * the activity's onRequestPermissionsResult to the same instance, so the stored listener receives
 * the outcome.
 */
package com.symetia.ceibaii.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.symetia.ceibaii.R;

/**
 * 判断权限是否开启
 */

public class PermissionsChecker {

    public static PermissionsChecker permissionsChecker;

    /**
     * Returns the static field when it is set; otherwise it returns a new instance, which keeps
     * its own listener.
     */
    public static PermissionsChecker getInstance() {
        if (permissionsChecker != null) {
            return permissionsChecker;
        }
        return new PermissionsChecker();
    }

    private String mPermission;
    private Context mContext;
    private PermissionCheckListener mPermissionCheckListener;

    /**
     * From 6.0 on, the context must be an Activity, because check() casts it for the rationale and
     * request calls.
     */
    public void doCheck(Context mContext, String permission, PermissionCheckListener mPermissionCheckListener) {
        this.mPermissionCheckListener = mPermissionCheckListener;
        mPermission = permission;
        this.mContext = mContext;
        // 只需要在 6.0 以上的版本做动态权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            check();
        } else {
            mPermissionCheckListener.permissionAccess(permission);
        }
    }

    private static final int mRequestCode = 0x0f;

    /**
     * Same value as mRequestCode, 0x0f or 15, so callers can match this request in their result
     * callback.
     */
    public static final int REQUEST_CODE = 0x0f;

    /**
     * 申请权限结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read, which matches the single-permission request; an empty
        // array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionCheckListener.permissionAccess(permissions[0]);
        } else {
            mPermissionCheckListener.permissionDenied();
        }
    }

    public interface PermissionCheckListener {
        /**
         * 授权
         *
         * @param permission 权限名称
         */
        void permissionAccess(String permission);

        /**
         * 拒绝授权
         **/
        void permissionDenied();
    }

    /**
     * 检查权限
     */
    private void check() {
        if (ContextCompat.checkSelfPermission(mContext, mPermission) == PackageManager.PERMISSION_GRANTED) {
            mPermissionCheckListener.permissionAccess(mPermission);
        } else {
            // If the user has denied the permission before, only a hint toast is shown and the
            // listener gets no call; otherwise the system permission dialog is requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, mPermission)) {
                ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.dev_tip_notpermisssion_setting), 0);
            } else {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{mPermission}, mRequestCode);
            }
        }
    }
}
