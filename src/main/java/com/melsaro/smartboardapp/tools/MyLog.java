package com.melsaro.smartboardapp.tools;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * Thin wrapper over Logger. Every method returns before logging unless debug is true, and debug
 * starts false with no setter in this class.
 */
public final class MyLog {

    private static final String TAG = "MyLog";
    private static boolean debug=false;

    /**
     * Debug log object(can not start with line feed)
     */
    public static void d(Object object) {
        // A call with a single String argument binds to this overload, not to d(String,
        // Object...).
        if (!debug) return;
        Logger.d(object);
    }

    /**
     * Debug log message with a single argument
     */
    public static void d(String message, Object arg) {
        if (!debug) return;
        Logger.d(message, arg);
    }

    /**
     * Debug log object array
     */
    public static void d(Object... objects) {
        if (!debug) return;
        Logger.d(objects);
    }

    /**
     * Debug log message( can start with line feed)
     * @param args args holder like android.util.Log.v("This is my message: %d", age);.
     */
    public static void d(String message, Object... args) {
        if (!debug) return;
        Logger.d(message, args);
    }

    /**
     * Error log object array
     *
     * @param objects array
     */
    public static void e(Object... objects) {
        if (!debug) return;
        // TAG goes in as the format message and the objects as its arguments.
        Logger.e(TAG, objects);
    }

    /**
     * Error log object
     */
    public static void e(Object object) {
        if (!debug) return;
        // TAG is the format message and object its only argument.
        Logger.e(TAG, object);
    }

    /**
     * Error log message( can start with line feed)
     */
    public static void e(String message, Object... args) {
        if (!debug) return;
        Logger.e(message, args);
    }

    /**
     * Display in JSON format log json
     */
    public static void json(String json) {
        if (!debug) return;
        Logger.json(json);
    }


    public static void json(JSONObject json) {
        if (!debug) return;
        // json.toString() throws NullPointerException on a null json once debug is true.
        Logger.json(json.toString());
    }

    /**
     * Print logs rich
     */
    public static void rich(Object rich) {
        if (!debug) return;
        // Logs at WTF level with TAG as the message and rich as its argument.
        Logger.wtf(TAG, rich);
    }

    public static void xml(String xml) {
        if (!debug) return;
        Logger.xml(xml);
    }

}
