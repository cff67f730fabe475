package com.velririx.windows.launcher.ten.LockScreen;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * One row of the lock screen's notification list: the latest notification of an app and how many
 * it has posted.
 */
public class Notification {

    /**
     * May be null; the adapter then shows the default app icon.
     */
    Bitmap icon;
    String title;
    String text;
    /**
     * How many notifications the app has posted, shown as text in the row's count view.
     */
    int count;
    String pack;
    PendingIntent pendingIntent;

    public Notification(Bitmap icon, String title, String text, int count, String pack,
                        PendingIntent pendingIntent) {
        this.icon = icon;
        this.title = title;
        this.text = text;
        this.count = count;
        this.pack = pack;
        this.pendingIntent = pendingIntent;
    }
}
