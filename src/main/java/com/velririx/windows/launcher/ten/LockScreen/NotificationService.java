/*
 * Turns each posted notification into a "Msg" intent carrying the package, title, text, large icon
 * bitmap and content PendingIntent. It sends that intent through LocalBroadcastManager, so only
 * receivers in this process get it. The static SettingsFragment.notifi flag is read on every post,
 * so switching it off stops forwarding at once. Notifications posted while it is off are not sent
 * later.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands each posted notification to the lock screen's list as the local broadcast "Msg", while
 * the settings page's notification toggle is on.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!SettingsFragment.notifi) {
            return;
        }
        // The fully qualified name is needed because this package has its own Notification class.
        android.app.Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Intent msg = new Intent("Msg");
        msg.putExtra("package", sbn.getPackageName());
        msg.putExtra("title", text(extras, android.app.Notification.EXTRA_TITLE));
        msg.putExtra("text", text(extras, android.app.Notification.EXTRA_TEXT));
        msg.putExtra("icon", largeIcon(notification));
        msg.putExtra("pendingIntent", notification.contentIntent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }

    /**
     * Extras may hold styled CharSequences, which are flattened to String. A missing key gives a
     * null extra rather than an error.
     */
    private static String text(Bundle extras, String key) {
        CharSequence value = extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    /**
     * Before Android M the large icon is a plain Bitmap field. From M on it is an Icon, which is
     * loaded into a Drawable. Only a BitmapDrawable gives a bitmap; any other drawable kind, or no
     * icon, yields null, and the list then shows the default app icon.
     */
    private Bitmap largeIcon(android.app.Notification notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return notification.largeIcon;
        }
        Icon icon = notification.getLargeIcon();
        Drawable drawable = icon == null ? null : icon.loadDrawable(this);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
