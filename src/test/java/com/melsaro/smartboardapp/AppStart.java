package com.melsaro.smartboardapp;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app as Android would, in Robolectric, its host here, against the board-service stand-in:
 * mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        startProcessLifecycle();
        Activity activity = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));

        System.out.println("screen: " + activity.getClass().getName());
        for (String line : shown(activity.getWindow())) {
            System.out.println(line);
        }
    }
}
