/*
 * Sends broadcasts to the app under Robolectric and runs the alarm work directly. Each broadcast
 * test goes through receiveWhileOpen, which sets the open-locked flag, clears earlier started
 * services and checks that MyLockService was started. The two broadcast tests then differ only in
 * whether the flag was reset, a toast shown and a further component started. The last test runs
 * the work twice and checks that only one alarm is scheduled, about one minute ahead.
 */
package com.melsaro.smartboardapp.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.AppHost;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Boot and alarm broadcasts through the manifest's receiver, and the next alarm.
 */
public class AlarmTest extends AppHost {

    /** Delivers the broadcast with the board open and checks that it restarted the guard. */
    private static void receiveWhileOpen(Intent intent) {
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, true);
        // Clearing the started services first makes getNextStartedService return what this
        // broadcast started, not something left from setup.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(intent);
        // Runs the main looper's pending work, so the broadcast is delivered before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootLocksBoardAndOpensSetupCheck() {
        receiveWhileOpen(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertFalse(EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        assertEquals("Sistem başlatıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals(SetupFinalActivity.class.getName(), nextStarted());
    }

    @Test
    public void alarmOnlyRestartsGuard() {
        receiveWhileOpen(new Intent(AlarmReceiver.CUSTOM_INTENT));

        // The flag set in receiveWhileOpen is still true, so the custom alarm action leaves the
        // board's open state alone.
        assertEquals(true, EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED));
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void workSetsNextAlarmOneMinuteAhead() {
        long now = System.currentTimeMillis();
        AlarmIntentService work = Robolectric.buildService(AlarmIntentService.class).create().get();
        work.onHandleWork(new Intent(AlarmReceiver.CUSTOM_INTENT));
        // A second run must replace the first alarm rather than add one, which the size check of 1
        // below relies on.
        work.onHandleWork(new Intent(AlarmReceiver.CUSTOM_INTENT));
        long then = System.currentTimeMillis();

        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The trigger time is bracketed by clock readings taken before and after the work: with
        // now 1000 and then 1005, it must fall between 61000 and 61005.
        assertTrue(alarm.getTriggerAtMs() >= now + 60000L && alarm.getTriggerAtMs() <= then + 60000L);
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(AlarmReceiver.CUSTOM_INTENT, shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
