/*
 * Application entry point that keeps a static application context, sets up the key-value store and
 * logger, and starts the lock service. It also registers itself with the process lifecycle, so the
 * static handlers below track in AppForeground whether the app as a whole is visible. They also
 * rerun the lock check each time the app is resumed or paused.
 */
package com.melsaro.smartboardapp;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lorbetra.easystore.EasyStoreBuilder;
import com.melsaro.smartboardapp.alarm.AlarmReceiver;
import com.melsaro.smartboardapp.services.LockControl;
import com.melsaro.smartboardapp.tools.MyLog;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class App extends Application implements LifecycleObserver {

    /**
     * True from process ON_START or ON_RESUME until the next ON_PAUSE or ON_STOP; written only by
     * the handlers below.
     */
    public static boolean AppForeground = false;
    /**
     * Set in onCreate; before that getContext returns null, which the resume and pause handlers
     * check.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        // Process-wide observation, so the annotated handlers fire for the app as a whole, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Done in Application.onCreate, which runs before any activity, so screens that call
        // EasyStore.use() find the store prepared.
        EasyStoreBuilder.from(getApplicationContext(), "mypreference", MODE_PRIVATE).create();

        AndroidLogAdapter logAdapter = new AndroidLogAdapter();
        logAdapter.isLoggable(Log.VERBOSE, "MyLog");
        Logger.addLogAdapter(logAdapter);

        AlarmReceiver.startMyLockService(this);
    }

    public static Context getContext() {
        return context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public static void onStartApplication() {
        AppForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public static void onResumeApplication() {
        AppForeground = true;
        Context context = getContext();
        if (context == null) return;

        MyLog.d("onResumeApplication");

        // A RuntimeException from the lock check is printed and swallowed so the lifecycle
        // callback does not crash the process.
        try {
            LockControl.with(context).lockControl();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public static void onPauseApplication() {
        AppForeground = false;
        Context context = getContext();
        if (context == null) return;

        MyLog.d("onPauseApplication");

        try {
            LockControl.with(context).lockControl();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public static void onStopApplication() {
        AppForeground = false;
    }

}
