package com.zenvania.shellserver.utils;

import android.util.Log;

/**
 * 以 info 级别写 android.util.Log。
 */
final class LogTool
{
    /**
     * The message is logged as it is: it may be a command's output and hold a '%'.
     */
    static void i(String tag, String message)
    {
        Log.i(tag, message);
    }

    static void i(String tag, String format, Object... args)
    {
        Log.i(tag, String.format(format, args));
    }

    static void i(String tag, Throwable throwable)
    {
        Log.i(tag, throwable.toString(), throwable);
    }
}
