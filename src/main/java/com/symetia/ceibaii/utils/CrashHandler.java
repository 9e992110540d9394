/*
 * Keeps a crash report before the process ends: init saves the handler already in place and
 * installs the singleton for all threads, so init must run before any crash, since the crash
 * folder is only set there. A crash writes the thread name and stack trace to a file named by the
 * current milliseconds, then hands the exception on.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;

import com.symetia.rmmapdemo.utils.LogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃日志. Writes the stack trace of an uncaught exception to crash/&lt;time&gt;.log in the app's
 * files folder, then lets the handler that was there before (the system's) end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mCrashDir = new File(context.getFilesDir(), "crash");
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // If the folder cannot be made, FileWriter throws IOException, which is only logged, and
        // the crash still reaches the previous handler.
        mCrashDir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(
                new File(mCrashDir, System.currentTimeMillis() + ".log")))) {
            writer.println(thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            LogManager.e(TAG, e.getMessage());
        }
        // It is null when no default handler was set before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
