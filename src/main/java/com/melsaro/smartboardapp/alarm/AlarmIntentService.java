/*
 * Runs in the background after each alarm or boot broadcast and calls setAlarm(false), which arms
 * the next alarm sixty seconds later and keeps the chain going.
 */
package com.melsaro.smartboardapp.alarm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class AlarmIntentService extends JobIntentService {

    private static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AlarmIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AlarmReceiver.setAlarm(this, false);
        stopSelf();
    }

}
