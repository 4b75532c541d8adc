package com.melsaro.smartboardapp.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorbetra.easystore.EasyStore;
import com.melsaro.smartboardapp.R;
import com.melsaro.smartboardapp.interfaces.Const;
import com.melsaro.smartboardapp.services.LockControl;
import com.melsaro.smartboardapp.services.NotificationUtil;

public class MyLockService extends Service {

    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between checks, so the first check runs five seconds after each start.
     */
    private int TIME = 5000;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // keep a single polling loop even when the service is started repeatedly
        handler.removeCallbacks(runnableControl);
        handler.postDelayed(runnableControl, TIME);
        setForegroundNotification();
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnableControl);
    }

    private void setForegroundNotification() {
        NotificationUtil.with(getApplicationContext()).showNotificationForeground(this,
                "Kilit Koruması",
                "Kilit durumu : " + (EasyStore.use().getBoolean(Const.BOOLEAN_IS_OPEN_LOCKED) ? "Açık" : "Kilitli") ,
                R.drawable.logo);
    }

    private Runnable runnableControl = new Runnable() {
        @Override
        public void run() {

            // Refreshed on each tick so that the text follows BOOLEAN_IS_OPEN_LOCKED as it
            // changes.
            setForegroundNotification();
            Context context = getApplicationContext();
            if (context == null) {
                return;
            }

            try {
                LockControl.with(context).lockControl();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

            handler.postDelayed(this, TIME);
        }
    };

}
