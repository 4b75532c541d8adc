package com.melsaro.smartboardapp.services;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.MainActivity;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.setup.SetupActivity1;
import com.melsaro.smartboardapp.setup.SetupActivity2;
import com.melsaro.smartboardapp.setup.SetupActivity3;
import com.melsaro.smartboardapp.setup.SetupFinalActivity;

public class LockControl extends ContextWrapper {

    public static LockControl with(Context context) {
        return new LockControl(context);
    }

    private LockControl(Context base) {
        super(base);
    }

    public void lockControl() {
        //SetupFinalActivity
        if (!EasyStore.use().getBoolean(Const.BOOL_SELECT_INFO)) {
            SetupFinalActivity setupFinalActivity = SetupFinalActivity.getInstance();
            if (setupFinalActivity == null) {
                SetupFinalActivityForInstallStart();
            } else if (!setupFinalActivity.isShow) {
                SetupFinalActivityForInstallStart();
            }
            // Returning here keeps the lock check from running before BOOL_SELECT_INFO is set.
            return;
        }
        // When this flag is true, the board counts as open and nothing is launched.
        if (!EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED)) {
            MainActivity mainActivity = MainActivity.getInstance();
            if (mainActivity == null) {
                MainActivityStart();
            } else if (!mainActivity.isShow) {
                MainActivityStart();
            }
        }

    }

    private void SetupFinalActivityForInstallStart() {
        SetupActivity1 setupActivity1 = SetupActivity1.getInstance();
        SetupActivity2 setupActivity2 = SetupActivity2.getInstance();
        SetupActivity3 setupActivity3 = SetupActivity3.getInstance();

        if (setupActivity1 != null && setupActivity1.isShow) return;
        if (setupActivity2 != null && setupActivity2.isShow) return;
        if (setupActivity3 != null && setupActivity3.isShow) return;

        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
        // drops any activities above an existing SetupFinalActivity.
        Intent i = new Intent(this, SetupFinalActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void MainActivityStart() {
        SetupFinalActivity setupFinalActivity = SetupFinalActivity.getInstance();
        // Skips the launch when SetupFinalActivity is already showing, so the repeated checks from
        // MyLockService do not restart it.
        if (setupFinalActivity != null && setupFinalActivity.isShow) return;

        Intent i = new Intent(this, SetupFinalActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


}
