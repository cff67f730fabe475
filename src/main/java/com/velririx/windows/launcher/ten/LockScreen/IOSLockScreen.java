/*
 * Shows the lock screen preview. onCreate starts LockService, and the activity finishes when a
 * "CLEAR" broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy,
 * so the two calls always pair.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * The preview: shows the lock screen and closes once it is unlocked ("CLEAR").
 */
public class IOSLockScreen extends Activity {

    private final BroadcastReceiver clear = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before starting the service, so a "CLEAR" sent as soon as the lock screen
        // closes is not missed.
        registerReceiver(clear, new IntentFilter("CLEAR"));
        startService(new Intent(this, LockService.class));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(clear);
        super.onDestroy();
    }
}
