/*
 * Checks what App does at start and how it reacts to process-lifecycle changes, with Robolectric
 * building the Application before each test. The store it opens must write to the "mypreference"
 * file, the first service it starts must be MyLockService, and sending the process to the
 * background must start SetupFinalActivity.
 */
package com.melsaro.smartboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.alarm.MyLockService;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.setup.SetupActivity1;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * What App does on start, and as the process comes to the foreground and leaves it.
 */
public class AppTest extends AppHost {

    @Test
    public void startOpensStoreAndStartsGuard() {
        EasyStore.use().set(Const.STRING_KURUM_ID, "100");
        // Reading the raw preferences file proves that use() writes to "mypreference" in private
        // mode.
        assertEquals("100", app().getSharedPreferences("mypreference", Context.MODE_PRIVATE).getString(Const.STRING_KURUM_ID, null));
        Intent guard = shadowOf(app()).getNextStartedService();
        assertEquals(MyLockService.class.getName(), guard.getComponent().getClassName());
    }

    @Test
    public void foregroundAndBackgroundRunLockControl() {
        // Without this provider ProcessLifecycleOwner would not report to App, and AppForeground
        // would never change.
        startProcessLifecycle();
        ActivityController<SetupActivity1> institutions = Robolectric.buildActivity(SetupActivity1.class).setup();
        assertTrue(App.AppForeground);
        // Coming to the foreground must start no activity.
        assertNull(nextStarted());

        institutions.pause().stop();
        // ProcessLifecycleOwner sends its stop event only after a short delay, so the looper is
        // run for a second before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(App.AppForeground);
        assertEquals(SetupFinalActivity.class.getName(), nextStarted());
        institutions.destroy();
    }
}
