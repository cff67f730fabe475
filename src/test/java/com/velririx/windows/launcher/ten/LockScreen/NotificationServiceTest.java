/*
 * Posts notifications straight into NotificationService.onNotificationPosted and checks what
 * LockService's notification list then shows: one row per package with the newest title and a
 * count, a click that fires the row's content intent, and a sideways swipe that removes a row.
 * JUnit builds a new instance for each test, so the field initialisers create a fresh listener,
 * LockService and list every time. SettingsFragment.notifi is static and shared across tests,
 * which is why the toggle is reset after each one.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.theme.windows.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
    private final LockService lock = Robolectric.buildService(LockService.class).create().get();
    private final ListView list = (ListView) lock.view.findViewById(R.id.lv_notifications);

    @After
    public void toggleBackOn() {
        // Restores the static toggle that nothingIsListedWhileTheToggleIsOff clears, so later
        // tests in the same run start with notifications on.
        SettingsFragment.notifi = true;
    }

    private void post(String pack, String title, Intent open) {
        // Each notification carries the title, "<title> text" as body, an 8x8 large icon and an
        // immutable PendingIntent that starts the given intent, which a row click is later
        // expected to fire.
        android.app.Notification notification = new android.app.Notification.Builder(app)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title).setContentText(title + " text")
                .setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Package and op package are both pack and the id is 1 on every call, so two posts from
        // one package differ only in their content.
        listener.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));
        // Idling the main looper runs the work the service posted, so the list is current before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedNotificationsAreListedCountedSwipedAndOpened() {
        post("com.example.mail", "Mail 1", new Intent("open.mail"));
        post("com.example.chat", "Chat", new Intent("open.chat"));
        post("com.example.mail", "Mail 2", new Intent("open.mail"));

        // Three posts from two packages are expected to give two rows, with both mail posts
        // sharing one.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is expected to be the mail group, showing its later title and a count of 2.
        assertEquals("Mail 2", ((TextView) first.findViewById(R.id.notif_title)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.notif_count)).getText().toString());

        list.performItemClick(first, 0, 0);
        assertEquals("open.mail", shadowOf(app).getNextStartedActivity().getAction());

        // Measuring and laying out at 480x800 creates the child views that getChildAt and touch
        // hit-testing need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        float y = list.getChildAt(1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // DOWN at x 400, MOVE to 200 and UP at 150, all on one y 5 px inside the second (chat)
        // row: a 200 px leftward drag with no vertical movement, well past the touch slop.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));

        // Only the mail group should remain, so the swipe removed the chat row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mail 2", ((Notification) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void nothingIsListedWhileTheToggleIsOff() {
        SettingsFragment.notifi = false;
        post("com.example.mail", "Mail", new Intent("open.mail"));
        // With the toggle off, the post is expected to leave the list with no adapter at all.
        assertNull(list.getAdapter());
    }
}
