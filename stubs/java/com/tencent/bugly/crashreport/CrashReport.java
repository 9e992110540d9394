package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport (it reports to a public server, which no run here may
 * reach): keeps the settings it is given and logs them; nothing is sent.
 */
public final class CrashReport {

    private static final String TAG = "CrashReport";

    private static String sAppId;
    private static boolean sDebug;
    private static UserStrategy sStrategy;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sDebug = isDebug;
        sStrategy = strategy;
        Log.i(TAG, "init appId=" + sAppId + " debug=" + sDebug + " uploadProcess="
                + (sStrategy != null && sStrategy.isUploadProcess()) + " (nothing is sent)");
    }

    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            // The settings need no context here.
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
