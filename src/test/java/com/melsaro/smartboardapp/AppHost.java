package com.melsaro.smartboardapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import boardservice.BoardService;

/**
 * Android's part, which Robolectric leaves to its caller, for the start and the tests: the board-service
 * stand-in, lifecycle-process's provider, launching the activities that the app starts, and waiting for
 * their requests. Robolectric itself creates the Application from the manifest before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startBoardService() throws Exception {
        BoardService.start();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : activities) {
            controller.close();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The provider of the manifest that Robolectric doesn't install: it lets ProcessLifecycleOwner report to App. */
    protected static void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.melsaro.smartboardapp.lifecycle-process");
    }

    protected static void networkOff() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Opens the activity that the intent names and waits until its request, if any, has been answered. */
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        activities.add(controller);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int before = shown.size();
        controller.setup();
        // the first dialog that the activity shows is its progress dialog, whose request may be answered already
        waitFor(() -> shown.size() == before || !shown.get(before).isShowing());
        return controller.get();
    }

    /** Opens the activity that the app started last. */
    protected <T extends Activity> T launchNext() throws Exception {
        return launch(shadowOf(app()).getNextStartedActivity());
    }

    /** Taps a row of the activity's list and answers the dialog that asks with the button given (confirm_button, cancel_button). */
    protected static void tapRow(Activity activity, int listId, int row, int buttonId) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(null, row, row);
        press(buttonId);
    }

    /** The class name of the activity that the app started last, or null when it started none. */
    protected static String nextStarted() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Presses a button of the dialog shown last. */
    protected static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What a screen or dialog shows: its texts and its list items. */
    protected static List<String> shown(Window window) {
        List<String> lines = new ArrayList<>();
        shown(window.getDecorView(), lines);
        return lines;
    }

    private static void shown(View view, List<String> lines) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                lines.add("item: " + list.getItemAtPosition(i));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            lines.add("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}
