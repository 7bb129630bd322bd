/*
 * Wraps android.util.Log. The three message levels and logException print only while
 * SdkCore.debugMode is on, but logError always prints at error level, and both exception methods
 * use the tag zhazha. String.valueOf turns a null message into the text null.
 */
package com.bh.sdk.device;

import android.util.Log;

import com.bh.sdk.SdkCore;

/**
 * 日志工具，只在调试模式下输出，自身从不抛出异常
 */
public final class Logger {

    public static void log(String tag, String msg) {
        if (SdkCore.debugMode) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (SdkCore.debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (SdkCore.debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(Throwable e) {
        Log.e("zhazha", "error", e);
    }

    public static void logException(Throwable e) {
        if (SdkCore.debugMode) {
            Log.w("zhazha", "exception", e);
        }
    }
}
