package com.melsaro.smartboardapp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;
import com.melsaro.smartboardapp.tools.MyLog;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String CUSTOM_INTENT = "com.test.intent.action.ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Toast.makeText(context, "Sistem başlatıldı.", Toast.LENGTH_SHORT).show();
            MyLog.d("ACTION_BOOT_COMPLETED");
            // Clearing the flag at boot makes MyLockService show the board as locked and lets
            // LockControl enforce its screens again after a restart.
            EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
            Intent i = new Intent(context, SetupFinalActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else {
            MyLog.d("Alarm Receiver");
        }
        // Both branches fall through to here, so each alarm restarts the lock service and
        // schedules the next alarm.
        startMyLockService(context);
        AlarmIntentService.enqueueWork(context, intent);
    }

    public static void startMyLockService(Context context) {
        Intent mIntent = new Intent(context, MyLockService.class);
        ContextCompat.startForegroundService(context, mIntent);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
    }

    /**
     * force fires at the current time and otherwise 60000 ms later, so a call at t ms schedules t
     * + 60000. Cancelling first leaves at most one pending alarm.
     */
    public static void setAlarm(Context context, boolean force) {
        cancelAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context);
        //set time
        long time;
        if (force)
            time = System.currentTimeMillis();

        else
            time = System.currentTimeMillis() + 60000L;

        // Picks the most precise call each SDK level offers; setExactAndAllowWhileIdle also fires
        // in Doze on M and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(CUSTOM_INTENT);
        // Request code 0 and a fixed action make every call match the same PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
