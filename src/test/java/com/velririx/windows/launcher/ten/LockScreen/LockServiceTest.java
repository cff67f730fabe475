/*
 * Drives LockService's overlay view through broadcasts, touches and clicks under Robolectric, and
 * reads the results from shadows and system settings. ShadowWallpaper supplies a 40×60 solid blue
 * wallpaper, and a 100 ms unlock sound is registered. start sets the passcode and PIN, creates the
 * service and drains the main looper. v finds views in service.view, send broadcasts and drains
 * the looper, and swipe sends a down followed by a move. assertUnlocked checks that the service
 * stopped itself, then destroys it. Each test calls start itself, so controller and service always
 * point at the latest instance.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.nokia.theme.windows.launcher.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings.Global;
import android.provider.Settings.System;
import android.view.*;
import android.widget.*;

import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.HomeActivity;
import com.velririx.windows.launcher.ten.Settings;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * NATIVE graphics makes getPixel and sameAs compare real pixels instead of empty stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaper.class)
public class LockServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this system vibrator shows whether a vibration is running.
     */
    private final Vibrator vibrator = app.getSystemService(Vibrator.class);
    private ServiceController<LockService> controller;
    private LockService service;

    @Before
    public void setUp() {
        // A single flat colour keeps its value under scaling and blurring. The centre pixels
        // checked later must therefore stay exactly blue.
        Bitmap wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        ShadowWallpaper.wallpaper = new BitmapDrawable(app.getResources(), wallpaper);
        // Registers the raw unlock sound with ShadowMediaPlayer, with a 100 ms duration and no
        // preparation delay, so it can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.screen_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * With passcode on, the PIN is "2580"; with it off, the PIN is cleared to "". A null intent
     * creates the service without one. idle(0) runs the tasks posted during creation.
     */
    private void start(boolean passcode, Intent intent) {
        Settings.setPasscode(passcode, app);
        Settings.setPassword(passcode ? "2580" : "", app);
        controller = Robolectric.buildService(LockService.class, intent).create();
        service = controller.get();
        idle(0);
    }

    /**
     * Advances the fake main-looper clock by ms and runs every task that falls due within it.
     */
    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View v(int id) {
        return service.view.findViewById(id);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle(0);
    }

    // From where no child view takes the touch: over the slide text, or content's corner.
    private void swipe(int id, float dx, float dy) {
        View slide = v(txt_slidetounlock);
        // A swipe on topView starts 10 px inside the slide text. Any other view is touched at its
        // (1,1) corner.
        float x = id == topView ? slide.getX() + 10 : 1, y = id == topView ? slide.getY() + 10 : 1;
        // Only down and move are sent, never up, so these tests count on the view acting during
        // the move.
        v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    }

    private void assertUnlocked() {
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy(); // as Android does with a service that stopped itself
        // A destroyed, unlocked service must have removed its overlay from the window.
        assertFalse(service.view.isAttachedToWindow());
    }

    /**
     * Compares icons by the resource id each drawable was loaded from, not by pixels.
     */
    private int image(int id) {
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOffStartsLockScreenOnlyWhileEnabled() {
        // Creating MyService registers its screen-off receiver. The lock screen setting is off by
        // default, so the first broadcast must start nothing.
        Robolectric.buildService(MyService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedService());
        Settings.setLockscreen(true, app);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        // The captured intent is used to create the real LockService, as the system would.
        start(false, started);
        assertTrue(service.view.isAttachedToWindow());
        // Allows a one- or two-digit hour, such as "9:05" or "12:30".
        assertTrue(((TextView) v(tv_time)).getText().toString().matches("1?\\d:\\d\\d"));
        // For example, "Monday, March 3": full weekday, full month, and the day without padding.
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), ((TextView) v(tv_date)).getText().toString());
    }

    @Test
    public void statusIconsFollowBroadcasts() {
        start(false, null);
        // Each row is {level, status, expected icon}. Levels 10, 50 and 95 map to the one, three
        // and full icons. When status is charging, the charging icon replaces the level icon.
        int[][] battery = {{10, 3, R.drawable.battery_level_one}, {50, 3, R.drawable.battery_level_three},
                {95, 3, R.drawable.battery_full}, {50, 2, R.drawable.charging}}; // 2 charging, 3 not
        for (int[] b : battery) {
            send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", b[0]).putExtra("status", b[1]));
            assertEquals(b[2], image(iv_batteryInfo));
        }
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each pass sets every source on, then off, and checks the matching icon after each
        // broadcast.
        for (boolean on : new boolean[] {true, false}) {
            // Type 1 is Wi-Fi and the network is available; only the connected or disconnected
            // state changes.
            send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", ShadowNetworkInfo
                    .newInstance(null, 1, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED)));
            assertEquals(on ? VISIBLE : GONE, v(iv_wifiInfo).getVisibility());
            assertEquals(on ? R.drawable.wifi_on : R.drawable.wifi_off, image(iv_wifi));
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
            send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
            assertEquals(on ? R.drawable.bloutoth_on : R.drawable.bloutoth_off, image(iv_bluetooth));
            Global.putInt(app.getContentResolver(), Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            assertEquals(on, ((Checkable) v(img_flightmode)).isChecked());
            audio.setRingerMode(on ? RINGER_MODE_SILENT : RINGER_MODE_NORMAL);
            send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            // The mute control is checked while the ringer is normal and unchecked while it is
            // silent.
            assertEquals(!on, ((Checkable) v(img_mute)).isChecked());
        }
    }

    @Test
    public void swipeRightUnlocksWithoutPasscode() {
        // A one-element array lets the lambda store the shadow of each player it creates.
        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        for (boolean on : new boolean[] {true, false}) {
            Settings.setSound(on, app);
            Settings.setVibrate(on, app);
            // Clicking preview on the settings page starts IOSLockScreen. Building that activity
            // starts LockService, and the captured service intent is passed to start.
            Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(preview).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            IOSLockScreen shown = Robolectric.buildActivity(IOSLockScreen.class, started).setup().get();
            start(false, shadowOf(app).getNextStartedService());
            swipe(topView, 150, 0);
            assertEquals(on, shadowOf(vibrator).isVibrating());
            assertEquals(on, sound[0] != null && sound[0].isReallyPlaying());
            // With sound on, the service waits for the 100 ms sound before stopping. With sound
            // off, it stops at once.
            assertEquals(!on, shadowOf(service).isStoppedBySelf()); // with sound: once it has played
            // Idling 200 ms outlasts the 100 ms sound, so by the check the service has stopped in
            // both passes.
            idle(200);
            assertUnlocked();
            // A further 500 ms lets the close signal reach the preview so that it finishes.
            idle(500);
            assertTrue(shown.isFinishing());
        }
    }

    /**
     * Finds each key by its resource name, "lnum" followed by the digit.
     */
    private void tap(String digits) {
        for (char c : digits.toCharArray()) {
            v(app.getResources().getIdentifier("lnum" + c, "id", app.getPackageName())).performClick();
        }
    }

    /**
     * Counts the filled PIN dots by comparing each indicator's bitmap, pixel for pixel, with the
     * filled-dot drawable.
     */
    private int dots() {
        Bitmap dot = ((BitmapDrawable) app.getDrawable(R.drawable.feelpass)).getBitmap();
        int n = 0;
        for (int id : new int[] {imgpass1, imgpass2, imgpass3, imgpass4}) {
            n += ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap().sameAs(dot) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void passcodePad() {
        start(true, null);
        // With a passcode set, the right swipe shows the PIN pad (downView) instead of unlocking.
        swipe(topView, 150, 0);
        assertEquals(VISIBLE, v(downView).getVisibility());
        for (int i = 1; i <= 3; i++) {
            tap("2");
            assertEquals(i, dots());
        }
        // After three digits, a single delete leaves 0 dots.
        v(txt_delete).performClick();
        assertEquals(0, dots());
        // A wrong four-digit PIN shakes the pad, vibrates, clears the dots and keeps the service
        // running.
        tap("1111");
        assertNotNull(v(shakelayout).getAnimation());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(0, dots());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Cancel hides the pad and brings back the slide text, so a fresh swipe is needed.
        v(txt_cancel).performClick();
        assertEquals(GONE, v(downView).getVisibility());
        assertEquals(VISIBLE, v(txt_slidetounlock).getVisibility());
        swipe(topView, 150, 0);
        // The correct PIN unlocks. The 200 ms idle lets the unlock finish before the check.
        tap("2580");
        idle(200);
        assertUnlocked();
    }

    @Test
    public void controlCentreActsAtOnce() {
        start(false, null);
        // A 50 px upward swipe on topView opens the control centre (content).
        swipe(topView, 0, -50);
        assertEquals(VISIBLE, v(content).getVisibility());
        ((SeekBar) v(seekbar_birghtness)).setProgress(50);
        ((SeekBar) v(seekbar_birghtness)).setProgress(10);
        assertEquals(50, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, -1));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The first pass turns each control on and the second turns it back. Ringer goes silent
        // then normal, rotation goes 1 then 0, and Wi-Fi and Bluetooth flip each time.
        for (int i = 0; i < 2; i++) { // each toggle once and back
            boolean wifiOn = wifi.isWifiEnabled(), bluetoothOn = bluetooth.isEnabled();
            for (int id : new int[] {img_mute, img_lock, iv_wifi, iv_bluetooth}) {
                v(id).performClick();
            }
            assertEquals(i == 0 ? RINGER_MODE_SILENT : RINGER_MODE_NORMAL,
                    app.getSystemService(AudioManager.class).getRingerMode());
            assertEquals(1 - i, System.getInt(app.getContentResolver(), System.ACCELEROMETER_ROTATION, -1));
            assertEquals(!wifiOn, wifi.isWifiEnabled());
            assertEquals(!bluetoothOn, bluetooth.isEnabled());
        }
        SurfaceView surface = (SurfaceView) v(surfaceView);
        // Robolectric creates no real surface, so each holder callback is run by hand to let the
        // service open the camera for the torch.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The first click turns the torch on and the second turns it off.
        for (String mode : new String[] {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF}) {
            v(iv_torch).performClick();
            assertEquals(mode, service.cam.getParameters().getFlashMode());
        }
        // A 50 px downward swipe on content closes the control centre.
        swipe(content, 0, 50);
        assertEquals(GONE, v(content).getVisibility());
        v(cam_btn).performClick(); // releases the camera for the camera app
        v(iv_torch).performClick();
        assertNull(service.cam);
    }

    @Test
    public void controlCentreScreensOpenUnlockedOrBehindThePad() throws Exception {
        // Registers launcher activities for two packages so that the store and calculator buttons
        // have something to open.
        for (String pkg : new String[] {"com.android.vending", "com.example.calculator"}) { // installed apps
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // Matches buttons by index: each button's started intent must contain the text at the same
        // index in screens.
        int[] buttons = {img_flightmode, hotspot, data_connection, play_store,
                stopwatch_btn, claculator_btn, cam_btn, iv_camera};
        String[] screens = {"WIRELESS_SETTINGS", "TetherSettings", "android.settings.SETTINGS",
                "com.android.vending", "SET_ALARM", "calculator", "IMAGE_CAPTURE", "IMAGE_CAPTURE"};
        // Without a passcode, every button unlocks. With one, the screen is started but the PIN
        // pad shows and the service keeps running, so it is destroyed before the next start.
        for (boolean passcode : new boolean[] {false, true}) {
            for (int i = 0; i < buttons.length; i++) {
                start(passcode, null);
                swipe(topView, 0, -50);
                v(buttons[i]).performClick();
                assertTrue(screens[i], shadowOf(app).getNextStartedActivity().toString().contains(screens[i]));
                if (passcode) {
                    assertEquals(VISIBLE, v(downView).getVisibility());
                    assertFalse(shadowOf(service).isStoppedBySelf());
                    controller.destroy();
                } else {
                    assertUnlocked();
                }
            }
        }
    }

    @Test
    public void wallpaperIsParallaxBackgroundAndBlurred() throws Exception {
        start(false, null);
        ImageView blur = (ImageView) v(blur_img);
        Drawable placeholder = blur.getDrawable();
        // 600 ms lets the posted wallpaper tasks run before the background and pad checks.
        idle(600);
        // The main background is the wallpaper drawable itself, checked by identity.
        assertSame(ShadowWallpaper.wallpaper, ((ImageView) v(main_bg)).getDrawable());
        Bitmap pad = ((BitmapDrawable) v(bg_passcode).getBackground()).getBitmap();
        assertEquals(Color.BLUE, pad.getPixel(pad.getWidth() / 2, pad.getHeight() / 2));
        // Polls for up to 100 × 20 ms, about 2 s, until the blurred image replaces the
        // placeholder.
        for (int i = 0; i < 100 && blur.getDrawable() == placeholder; i++) {
            Thread.sleep(20); // Dali blurs on its own thread
            idle(0);
        }
        Bitmap blurred = ((BitmapDrawable) blur.getDrawable()).getBitmap();
        // A uniform blue stays blue after blurring, so the centre pixel confirms the wallpaper was
        // used.
        assertEquals(Color.BLUE, blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));
    }
}
