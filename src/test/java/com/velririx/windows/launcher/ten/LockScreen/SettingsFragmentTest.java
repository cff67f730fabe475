/*
 * Drives the settings page hosted in HomeActivity through Robolectric: each test opens the
 * activity, taps rows through tap() and checks the stored Settings values, which rows are visible,
 * and the activities, services, toasts or broadcasts that follow. open() must run first because v,
 * shown, on and tap all read the activity held in home; calling it again builds a new activity
 * that reads the saved state back. run() follows an intent into the next screen, so flows that
 * span several screens are traced end to end.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import com.google.android.gms.ads.*;
import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.*;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaper.class)
public class SettingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;

    private void open() {
        // setup() takes the new activity through create, start and resume, so its views exist and
        // its listeners are set before any tap.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private View v(int id) {
        return home.get().findViewById(id);
    }

    private boolean shown(int id) {
        return v(id).isShown();
    }

    private boolean on(int id) {
        return ((ToggleButton) v(id)).isChecked();
    }

    /** Taps a row the user can see; returns the activity it started, if any. */
    private Intent tap(int id) {
        // isShown needs the view and every ancestor to be visible, so tapping a hidden row fails
        // the test instead of clicking it anyway.
        assertTrue(shown(id));
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity; reading it also consumes it, so the
        // next call sees only later starts.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    /** Runs the activity the intent names, as Android would. */
    private static Activity run(Intent i) throws Exception {
        // The intent must name its component explicitly: the class is loaded by that name and
        // built with the same intent, so the new activity sees its action and extras.
        return Robolectric.buildActivity(Class.forName(name(i)).asSubclass(Activity.class), i).setup().get();
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    private static void save(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(R.id.btn_save).performClick();
    }

    /**
     * A blank w by h image compressed to PNG bytes, served as picked content and used for the
     * base64 round trip.
     */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void s2LockScreenToggle() {
        open();
        // Turning the lock screen on is expected to store the setting, show the passcode section
        // while its change rows stay hidden, and start MyService; turning it off stops that
        // service.
        tap(R.id.toggle_enable);
        assertTrue(Settings.getLockscreen(app) && shown(R.id.layoutPasscode));
        assertFalse(shown(R.id.textViewChangePassword) || shown(R.id.changeEmail));
        assertEquals(MyService.class.getName(), name(shadowOf(app).getNextStartedService()));
        tap(R.id.toggle_enable);
        assertFalse(Settings.getLockscreen(app) || shown(R.id.layoutPasscode));
        assertEquals(MyService.class.getName(), name(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void s3SoundAndVibrationAreSaved() {
        open();
        // One tap each turns sound and vibration off, so both start on; reopening checks that the
        // toggles read the saved values.
        tap(R.id.toggle_sound);
        tap(R.id.toggle_vibrate);
        assertFalse(Settings.getSound(app) || Settings.getVibrate(app));
        open();
        assertFalse(on(R.id.toggle_sound) || on(R.id.toggle_vibrate));
    }

    @Test
    public void s4PasscodeToggle() {
        Constants.setUserEmail("name@example.com", app);
        open();
        tap(R.id.toggle_enable);
        // With an email stored but no password yet, enabling the passcode is expected to open
        // ChangePassword first, and coming back without a password leaves it off.
        assertEquals(ChangePassword.class.getName(), name(tap(R.id.toggle_passcode)));
        home.pause().resume();
        assertFalse(on(R.id.toggle_passcode) || Settings.getPasscode(app) || shown(R.id.changeEmail));
        Settings.setPassword("2580", app);
        // Once a password exists, the toggle switches on directly and starts no activity.
        assertNull(tap(R.id.toggle_passcode));
        assertTrue(Settings.getPasscode(app));
        tap(R.id.toggle_passcode);
        assertFalse(Settings.getPasscode(app) || shown(R.id.textViewChangePassword) || shown(R.id.changeEmail));
    }

    @Test
    public void s5s6EmailThenPassword() throws Exception {
        open();
        tap(R.id.toggle_enable);
        // With no email stored, the passcode tap opens the email screen, which run() then starts.
        Activity mail = run(tap(R.id.toggle_passcode));
        // An empty address and one with nothing after the @ are both rejected with a toast; the
        // screen stays open and nothing is stored.
        for (String bad : new String[] {"", "name@"}) {
            save(mail, R.id.edit_email, bad);
            assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(mail.isFinishing());
        assertEquals("", Constants.getUserEmail(app));
        save(mail, R.id.edit_email, "name@example.com");
        // A lock service created after the email is saved is expected to show the emergency text
        // and the saved address.
        View lock = Robolectric.buildService(LockService.class).create().get().view;
        assertEquals(View.VISIBLE, lock.findViewById(R.id.txt_emergency).getVisibility());
        assertEquals("name@example.com", ((TextView) lock.findViewById(R.id.already_mail_id)).getText().toString());
        Activity pin = run(shadowOf(mail).getNextStartedActivity());
        // Three digits and a non-digit character both break the four-digit rule, so no password is
        // stored.
        for (String bad : new String[] {"123", "12a4"}) {
            save(pin, R.id.edit_password, bad);
            assertEquals("Please enter 4 digits", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", Settings.getPassword(app));
        save(pin, R.id.edit_password, "2580");
        assertTrue(pin.isFinishing() && Settings.getPasscode(app) && Settings.getPassword(app).equals("2580"));
        home.pause().resume();
        assertTrue(on(R.id.toggle_passcode) && shown(R.id.textViewChangePassword) && shown(R.id.changeEmail));
    }

    @Test
    public void s7NotificationAccess() {
        open();
        // Without listener access, the row opens the system notification listener settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                tap(R.id.toggle_notification_access).getAction());
        tap(R.id.toggle_notification_access);
        // Access is granted by writing this package's NotificationService as "package/class" into
        // the secure setting, after which the tap opens nothing.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationService.class.getName());
        assertNull(tap(R.id.toggle_notification_access));
    }

    @Test
    public void s8PreviewShowsLockScreenUntilClear() throws Exception {
        open();
        Activity preview = run(tap(R.id.preview));
        // Opening the preview is expected to start LockService; building that service from the
        // same intent attaches its view to a window.
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), name(lock));
        assertTrue(Robolectric.buildService(LockService.class, lock).create().get().view.isAttachedToWindow());
        // The "CLEAR" broadcast is what closes the preview.
        app.sendBroadcast(new Intent("CLEAR"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void s9BackgroundPick() throws Exception {
        open();
        Activity pick = run(tap(R.id.textViewChangeBackground));
        // The picker activity asks for content with startActivityForResult as soon as it starts; a
        // cancelled result finishes it and stores no path.
        Intent ask = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
        assertNull(Settings.getBackgroundImagePath(app));
        Uri uri = Uri.parse("content://media/picked/1");
        // The content resolver serves a 30x20 PNG for the picked uri, so the OK result is copied
        // into a file whose path is saved and whose image is shown at its 30 px width.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(30, 20)));
        pick = run(tap(R.id.textViewChangeBackground));
        ask = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        shadowOf(pick).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Settings.getBackgroundImagePath(app)).isFile());
        assertEquals(30, ((BitmapDrawable) ((ImageView) v(R.id.img_background)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void s10RateShareMore() {
        open();
        // Rating opens the store page for this package; sharing uses the web sharer until
        // com.facebook.katana is installed, and then targets that package.
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.rateBtn).getDataString());
        assertTrue(tap(R.id.shareBtn).getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(fb);
        assertEquals("com.facebook.katana", tap(R.id.shareBtn).getPackage());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps", tap(R.id.moreBtn).getDataString());
    }

    @Test
    public void s11PagerStyle() {
        open();
        View page = new View(app);
        page.layout(0, 0, 100, 100);
        // Each tap moves to the next pager style and names it in a toast; the first two are
        // expected to be Zoom out, then Depth.
        for (String style : new String[] {"Zoom out", "Depth"}) {
            tap(R.id.view_pager_setting);
            assertEquals("Pager style: " + style, ShadowToast.getTextOfLatestToast());
            ((ViewPager.PageTransformer) ReflectionHelpers.getField(v(R.id.pager), "mPageTransformer")).transformPage(page, 0.5f);
            // The transformer is read from ViewPager's private mPageTransformer and applied to a
            // 100 px page at position 0.5: Depth should shift it by -100 * 0.5 = -50, while Zoom
            // out leaves it at 0.
            assertEquals(style.equals("Depth") ? -50f : 0f, page.getTranslationX(), 0.01f);
        }
    }

    @Test
    public void s12EveryThirdActionShowsTheAd() {
        open();
        // The fragment at pager position 0 is found by the tag FragmentPagerAdapter gives it,
        // "android:switcher:<pager id>:0", and its private interstitial is read by reflection.
        InterstitialAd ad = ReflectionHelpers.getField(home.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0"), "mInterstitialAd");
        final AdListener appsOwn = ReflectionHelpers.getField(ad, "mListener");
        final StringBuilder seen = new StringBuilder();
        // The wrapper logs each close and still calls the app's own listener, so whatever the app
        // does after a close keeps running.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                seen.append("ad ");
                appsOwn.onAdClosed();
            }
        });
        for (int i = 1; i <= 6; i++) {
            tap(R.id.toggle_sound);
            seen.append(i).append(' ');
        }
        // Each number is appended after its tap returns, so "ad" before 3 and before 6 means the
        // ad closed during the third and sixth taps.
        assertEquals("1 2 ad 3 4 5 ad 6 ", seen.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void s13DecodeBase64() {
        Bitmap b = SettingsFragment.decodeBase64(Base64.encodeToString(png(7, 5), 0));
        assertEquals("7x5", b.getWidth() + "x" + b.getHeight());
        assertNull(SettingsFragment.decodeBase64(Base64.encodeToString("no image".getBytes(), 0)));
    }
}
