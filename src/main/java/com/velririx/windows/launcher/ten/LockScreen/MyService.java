/*
 * Runs in the background and starts LockService on each screen-off event, but only while the lock
 * screen setting is on. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velririx.windows.launcher.ten.Settings;

/**
 * Keeps the lock screen armed: starts LockService each time the screen goes off while the lock
 * screen is enabled.
 */
public class MyService extends Service {

    private final BroadcastReceiver screenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The setting is read on every event, so turning the lock screen on or off takes
            // effect without restarting this service.
            if (Settings.getLockscreen(context)) {
                context.startService(new Intent(context, LockService.class));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in code because Android delivers ACTION_SCREEN_OFF only to receivers
        // registered at runtime, not to ones declared in the manifest.
        registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered. The service is used only through startService.
        return null;
    }
}
