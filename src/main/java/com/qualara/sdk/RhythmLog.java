/*
 * Sends messages to Android's log under one fixed tag at error, warning or info level, each first
 * passed through format with printf-style arguments.
 */
package com.qualara.sdk;

import android.util.Log;

/**
 * Convenience wrapper to {@code android.util.Log}
 */
public final class RhythmLog {
    private final static String TAG = "RhythmSDK";

    /**
     * With no arguments the message is logged as is, so a lone percent sign needs no escaping; if
     * formatting throws, the stack trace is printed and the raw message is logged instead.
     */
    public static String format(String message, Object... args){
        if (args == null || args.length == 0) return message;
        try{
            message = String.format(message, args);
        } catch (Throwable ex){
            ex.printStackTrace();
        }
        return message;
    }

    public static void error(Throwable e, String message, Object... args){
        Log.e(TAG, format(message, args), e);
    }

    public static void error(String message, Object... args){
        Log.e(TAG, format(message, args));
    }

    public static void warning(Throwable e, String message, Object... args){
        Log.w(TAG, format(message, args), e);
    }

    public static void warning(String message, Object... args){
        Log.w(TAG, format(message, args));
    }

    public static void info(String message, Object... args){
        Log.i(TAG, format(message, args));
    }
}
