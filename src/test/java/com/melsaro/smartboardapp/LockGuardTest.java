/*
 * Drives MyLockService and LockControl directly. Settings are flipped in the store to move between
 * the not-set-up, open-locked and set-up-but-not-open states. The service is built from the intent
 * App started, and its foreground notification is read through Robolectric's shadow. The guard's
 * periodic poll is seen by running the main looper for five seconds, then reading the newest
 * notification or the next started activity.
 */
package com.melsaro.smartboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.alarm.MyLockService;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.services.LockControl;
import com.melsaro.smartboardapp.setup.SetupActivity2;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The guard service's notification and poll, and LockControl's branches.
 */
public class LockGuardTest extends AppHost {

    @Test
    public void guardStaysInForegroundAndShowsLockState() {
        // create and startCommand run the service's lifecycle on the intent App started at launch;
        // 0 means no flags and 1 is the start id.
        MyLockService guard = Robolectric.buildService(MyLockService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1).get();
        Notification notification = shadowOf(guard).getLastForegroundNotification();
        assertEquals("Kilit Koruması", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kilit durumu : Kilitli", notification.extras.getString(Notification.EXTRA_TEXT));

        EasyStore.use().set(Const.BOOL_SELECT_INFO, true);
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, true);
        // Five seconds of looper time is expected to let the guard's poll run and pick up the new
        // flags.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        notification = shadowOf(guard).getLastForegroundNotification();
        assertEquals("Kilit durumu : Açık", notification.extras.getString(Notification.EXTRA_TEXT));

        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once setup is done but the board is no longer open-locked, the poll brings back
        // SetupFinalActivity.
        assertEquals(SetupFinalActivity.class.getName(), nextStarted());
    }

    @Test
    public void setupIsBroughtBackUnlessAStepIsShowing() throws Exception {
        // With nothing set up and no setup step on screen, lockControl starts SetupFinalActivity.
        LockControl.with(app()).lockControl();
        assertEquals(SetupFinalActivity.class.getName(), nextStarted());

        launch(new Intent(app(), SetupActivity2.class).putExtra(SetupActivity2.KURUM_ID, "100"));
        LockControl.with(app()).lockControl();
        // While a setup step is showing, lockControl starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void lockScreenIsBroughtBackOnlyWhileLocked() {
        EasyStore.use().set(Const.BOOL_SELECT_INFO, true);
        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, true);
        LockControl.with(app()).lockControl();
        // While BOOLEAN_IS_OPEN_LOCKED is true nothing is started; clearing it brings back the
        // setup screen.
        assertNull(nextStarted());

        EasyStore.use().set(Const.BOOLEAN_IS_OPEN_LOCKED, false);
        LockControl.with(app()).lockControl();
        assertEquals(SetupFinalActivity.class.getName(), nextStarted());
    }
}
