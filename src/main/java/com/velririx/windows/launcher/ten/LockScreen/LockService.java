/*
 * Draws a full-screen lock overlay from a service: onCreate inflates the lock layout, wires the
 * keypad, quick-settings toggles and shortcut buttons, and adds the view to the WindowManager
 * above other windows. Swiping right on the top view either dismisses the lock through clearAll
 * or, when a passcode is set, fades in the keypad panel. Swiping up or down shows or hides the
 * quick-settings panel. Keypad clicks append digits to the shared passcode field, and FeelDot
 * fills the four dots and checks the entry against the stored password once four digits are in. A
 * system broadcast receiver keeps the battery, wifi, bluetooth, ringer, rotation, airplane,
 * hotspot and clock indicators current, a local "Msg" receiver builds the notification list, and
 * onDestroy removes the overlay and unregisters what onCreate registered.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import at.favre.lib.dali.Dali;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nokia.theme.windows.launcher.R;
import com.nvanbenschoten.motion.ParallaxImageView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.velririx.windows.launcher.ten.Constants;
import com.velririx.windows.launcher.ten.Settings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class LockService extends Service
        implements View.OnTouchListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Loaded in onCreate and started on downView by downLayoutVisible each time the keypad panel
     * is revealed.
     */
    Animation fadeIn;

    Shimmer shimmer;

    TextView txt_enter_password;

    ShimmerTextView txt_slidetounlock;

    RelativeLayout content;
    Button btn_stopwatch;
    Button btn_calcultor;
    Button btn_camera;
    Button playtore;
    TextView txt_emergency;
    TextView txt_delete;
    TextView txt_cancel;

    private ImageView iv_bluetooth;
    private ImageView iv_camera;
    private ImageView iv_wifi;
    private ImageView iv_torch;
    private TextView tv_date;

    /**
     * Touch start position, recorded on ACTION_DOWN; x2 and y2 hold the latest ACTION_MOVE
     * position, and onTouch compares the two pairs to classify the swipe.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    ImageView iv_wifiInfo;
    ImageView BatteryInfo;
    private TextView tv_time;
    /**
     * Digits typed so far. onClick appends one per key, while the delete link and a wrong
     * four-digit entry reset it to "". FeelDot compares it with the stored password only when its
     * length is exactly 4.
     */
    private String passcode = "";
    ToggleButton tg_flight;
    ToggleButton tg_mute;
    ToggleButton tg_lock;
    ToggleButton hot_spot;
    ToggleButton data_connt;

    Drawable wallpaperDrawable;
    ParallaxImageView main_bg;

    View view;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    LinearLayout bottom;
    LinearLayout top;
    SeekBar seekbar_brightness;
    Context mContext;
    AudioManager audioManager;
    Camera cam;
    Camera.Parameters params;
    /**
     * Lets the right swipe act once per reveal: onTouch sets it false after unlocking or showing
     * the keypad, and the cancel link sets it back to true.
     */
    boolean onlyOne = true;
    /**
     * Torch state read by the iv_torch toggle; both camera shortcuts reset it to false because
     * they release the camera, which also turns the flash off.
     */
    boolean isFlashOn = false;


    RelativeLayout lnum0, lnum1, lnum2, lnum3, lnum4, lnum5, lnum6, lnum7, lnum8, lnum9;
    ImageView imgPass1;
    ImageView imgPass2;
    ImageView imgPass3;
    ImageView imgPass4;

    /**
     * One entry per posting package; a repeat message from the same package replaces its entry and
     * raises its count.
     */
    ArrayList<Notification> notificationList = new ArrayList<>();

    CustomNotificationAdapter adapter;

    SwipeMenuListView lv_notifications;

    /**
     * Seek bar progress scaled to 0..1 by onProgressChanged, e.g. 60 gives 0.6; levels also sets
     * it to 0.5.
     */
    float BackLightValue;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds and shows the overlay. Every view lookup and listener is set before wm.addView at the
     * end, so the window is fully wired when it first appears.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        // TYPE_SYSTEM_ERROR puts the window above ordinary app windows. FLAG_NOT_FOCUSABLE keeps
        // key input from going to it, while touches still reach the lock views. TRANSLUCENT lets
        // the pixel format carry alpha.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Inflated with a null parent because the view is attached straight to the WindowManager
        // rather than to an existing view tree.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lock_screen, null);

        lv_notifications = (SwipeMenuListView) view.findViewById(R.id.lv_notifications);

        // Attaches this service as the touch listener of topView and content; the same call is
        // repeated later in onCreate.
        setDragListeners();

        // Delayed 500 ms because main_bg is assigned further down in onCreate and receives the
        // wallpaper only in the 100 ms runnable below. Running the blur any earlier would hand
        // Dali a null or empty image view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Blurs the main background with radius 6 at half resolution on a worker thread,
                // scales the result back up, bypasses the cache and writes it into blur_img.
                Dali.create(mContext)
                        .load(main_bg)
                        .blurRadius(6)
                        .downScale(2)
                        .concurrent()
                        .reScale()
                        .skipCache()
                        .into((ImageView) view.findViewById(R.id.blur_img));
            }
        }, 500);


        // Marked true while the lock is up; clearAll sets it back to false when the lock is
        // dismissed.
        Settings.setDemo(mContext, true);

        lnum1 = (RelativeLayout) view.findViewById(R.id.lnum1);
        lnum2 = (RelativeLayout) view.findViewById(R.id.lnum2);
        lnum3 = (RelativeLayout) view.findViewById(R.id.lnum3);
        lnum4 = (RelativeLayout) view.findViewById(R.id.lnum4);
        lnum5 = (RelativeLayout) view.findViewById(R.id.lnum5);
        lnum6 = (RelativeLayout) view.findViewById(R.id.lnum6);
        lnum7 = (RelativeLayout) view.findViewById(R.id.lnum7);
        lnum8 = (RelativeLayout) view.findViewById(R.id.lnum8);
        lnum9 = (RelativeLayout) view.findViewById(R.id.lnum9);
        lnum0 = (RelativeLayout) view.findViewById(R.id.lnum0);

        imgPass1 = (ImageView) view.findViewById(R.id.imgpass1);
        imgPass2 = (ImageView) view.findViewById(R.id.imgpass2);
        imgPass3 = (ImageView) view.findViewById(R.id.imgpass3);
        imgPass4 = (ImageView) view.findViewById(R.id.imgpass4);

        txt_emergency = (TextView) view.findViewById(R.id.txt_emergency);
        txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        // The emergency link is shown only when a recovery email has been stored, that is, when
        // the stored value is not the empty string.
        if (!Constants.getUserEmail(mContext).equals("")) {
            txt_emergency.setVisibility(View.VISIBLE);
        }

        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        txt_emergency.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // Shows the email dialog and starts bgTask, which sends the PIN mail on a
                // background thread; network I/O on the main thread would fail.
                LockService.this.view.findViewById(R.id.email_dilaoge).setVisibility(View.VISIBLE);
                new bgTask().execute();

                // A new cancel listener is set on every emergency click and replaces the previous
                // one, so only one is ever attached.
                LockService.this.view.findViewById(R.id.mail_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LockService.this.view.findViewById(R.id.email_dilaoge).setVisibility(View.GONE);
                    }
                });
            }
        });

        if (!Constants.getUserEmail(mContext).equals("")) {
            TextView alredy_email_id = (TextView) view.findViewById(R.id.already_mail_id);
            alredy_email_id.setText(Constants.getUserEmail(mContext));
        }

        // Delete clears the whole entry rather than the last digit, swaps itself for the cancel
        // link, and FeelDot("") empties all four dots.
        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passcode = "";
                txt_cancel.setVisibility(View.VISIBLE);
                txt_delete.setVisibility(View.GONE);

                FeelDot(passcode);

                if (Settings.getVibrate(mContext)) {
                    vibrator.vibrate(50);
                }
            }
        });

        // Cancel returns to the slide-to-unlock screen. It hides the keypad and settings panels,
        // resets onlyOne so a later right swipe works again, and restarts the parallax sensor.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockService.this.view.findViewById(R.id.topView).setVisibility(View.VISIBLE);
                LockService.this.view.findViewById(R.id.downView).setVisibility(View.GONE);
                LockService.this.view.findViewById(R.id.content).setVisibility(View.GONE);
                LockService.this.view.findViewById(R.id.txt_slidetounlock).setVisibility(View.VISIBLE);
                onlyOne = true;
                main_bg.registerSensorManager();
            }
        });
        // All ten digit keys route to this service's onClick, which tells them apart by view id.
        lnum1.setOnClickListener(this);
        lnum2.setOnClickListener(this);
        lnum3.setOnClickListener(this);
        lnum4.setOnClickListener(this);
        lnum5.setOnClickListener(this);
        lnum6.setOnClickListener(this);
        lnum7.setOnClickListener(this);
        lnum8.setOnClickListener(this);
        lnum9.setOnClickListener(this);
        lnum0.setOnClickListener(this);

        // SIM identity and readiness are read once here and decide which SIM icons to show further
        // down.
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(mContext);

        String imsiSIM1 = telephonyInfo.getImsiSIM1();
        String imsiSIM2 = telephonyInfo.getImsiSIM2();

        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

        telephonyInfo.isDualSIM();

        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_date = (TextView) view.findViewById(R.id.tv_date);

        // The thin face is used for the clock; the regular face is used for the date and the
        // slide-to-unlock text.
        Typeface face = Typeface.createFromAsset(getAssets(), "san_francisco_thin.otf");
        Typeface faceRegular = Typeface.createFromAsset(getAssets(), "san_francisco_thin_regular.ttf");
        tv_time.setTypeface(face);
        tv_date.setTypeface(faceRegular);
        // Fills the clock immediately. After that, each ACTION_TIME_TICK broadcast calls setTime
        // again once a minute.
        setTime();

        tg_flight = (ToggleButton) view.findViewById(R.id.img_flightmode);
        tg_flight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a ToggleButton flips its checked state by itself. modifyAirplanemode
                // only opens a settings screen, so isAirplaneModeOn then resets the toggle to the
                // real setting.
                modifyAirplanemode();
                isAirplaneModeOn();
            }
        });

        ImageView iv_simInfo1 = (ImageView) view.findViewById(R.id.iv_simInfo1);
        ImageView iv_simInfo2 = (ImageView) view.findViewById(R.id.iv_simInfo2);
        iv_wifiInfo = (ImageView) view.findViewById(R.id.iv_wifiInfo);

        // Different IMSIs are treated as two SIMs, and each icon is shown if that slot is ready.
        // Equal IMSIs are treated as a single SIM, so only the first icon can appear.
        if (!imsiSIM1.equals(imsiSIM2)) {
            if (isSIM1Ready) {
                iv_simInfo1.setVisibility(View.VISIBLE);
            }
            if (isSIM2Ready) {
                iv_simInfo2.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSIM1Ready) {
                iv_simInfo1.setVisibility(View.VISIBLE);
            }
        }

        BatteryInfo = (ImageView) view.findViewById(R.id.iv_batteryInfo);
        BatteryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the battery usage screen. FLAG_ACTIVITY_NEW_TASK is required because the
                // activity is started from a service context, which has no task of its own.
                Intent intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                intentBatteryUsage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentBatteryUsage);
            }
        });

        iv_wifi = (ImageView) view.findViewById(R.id.iv_wifi);
        iv_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips wifi only. The icon changes later, when the NETWORK_STATE_CHANGED
                // broadcast reaches isWifiOn.
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                } else {
                    wifi.setWifiEnabled(false);
                }
            }
        });

        iv_bluetooth = (ImageView) view.findViewById(R.id.iv_bluetooth);
        iv_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the adapter only. The icon follows through ACTION_STATE_CHANGED and
                // isBluetoothOn.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
            }
        });

        // The surface callback is this service. surfaceCreated opens the camera whose preview the
        // torch toggle drives, and surfaceDestroyed releases it.
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        tg_mute = (ToggleButton) view.findViewById(R.id.img_mute);
        seekbar_brightness = (SeekBar) view.findViewById(R.id.seekbar_birghtness);

        // Checked means the normal ringer and unchecked means silent. isAudioOn writes the toggle
        // back whenever the ringer changes.
        tg_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        });

        tg_lock = (ToggleButton) view.findViewById(R.id.img_lock);
        try {
            // getInt without a default throws when the setting is absent; the catch below then
            // leaves both the toggle and the seek bar untouched.
            if (android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION) != 1) {
                tg_lock.setChecked(true);
            } else {
                tg_lock.setChecked(false);
            }

            // The raw system brightness value becomes the seek bar progress directly, without
            // scaling.
            int progress = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            seekbar_brightness.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked writes 1, which enables accelerometer rotation; unchecked writes 0. Both writes
        // go to system settings and need write-settings permission to take effect.
        tg_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
                } else {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                }
            }
        });

        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Progress of 10 or below is ignored, so the slider cannot push brightness that
                // low. Above that, the raw value is written and the mode is forced to manual so
                // automatic brightness does not override it. For example, progress 60 writes 60
                // and sets BackLightValue to 0.6.
                if (progress > 10) {
                    BackLightValue = (progress / 100.0F);
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
                    try {
                        android.provider.Settings.System.putInt(getContentResolver(),
                                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        hot_spot = (ToggleButton) view.findViewById(R.id.hotspot);
        hot_spot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-argument isHotSpotOn opens the tethering settings and then re-reads the
                // access point state into this toggle.
                isHotSpotOn();
                content.setVisibility(View.GONE);
            }
        });

        data_connt = (ToggleButton) view.findViewById(R.id.data_connection);
        data_connt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated shortcut pattern: with no passcode set, clearAll stops the service and
                // removes the lock before the target opens; with a passcode, the keypad panel is
                // shown instead. Either way the activity is started.
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        playtore = (Button) view.findViewById(R.id.play_store);
        playtore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }
                // Starts the store app through its package's launcher intent.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                startActivity(launchIntent);
            }
        });

        iv_torch = (ImageView) view.findViewById(R.id.iv_torch);
        iv_torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cam == null) {
                    return; // released for the camera app, or it could not be opened
                }
                // Torch on means torch flash mode plus a running preview, and off means flash off
                // plus a stopped preview. Both paths rely on the camera opened in surfaceCreated.
                if (!isFlashOn) {
                    params = cam.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(params);
                    cam.startPreview();

                    iv_torch.setImageResource(R.drawable.flash_on);
                    isFlashOn = true;
                } else {
                    params = cam.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.setParameters(params);
                    cam.stopPreview();

                    iv_torch.setImageResource(R.drawable.flash_off);
                    isFlashOn = false;
                }
            }
        });

        btn_stopwatch = (Button) view.findViewById(R.id.stopwatch_btn);
        btn_stopwatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Settings.getPasscode(mContext)) {
                    clearAll();
                } else {
                    downLayoutVisible();
                }

                // ACTION_SET_ALARM opens the clock app's alarm screen; the settings panel is then
                // hidden.
                Intent openClockIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                openClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openClockIntent);
                content.setVisibility(View.GONE);
            }
        });

        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera is released before the capture intent so the camera app can open the
                // device. The torch icon and flag are reset because releasing the camera also
                // turns the flash off.
                try {
                    if (cam != null) {
                        cam.stopPreview();
                        cam.release();
                        cam = null;

                        iv_torch.setImageResource(R.drawable.flash_off);
                        isFlashOn = false;
                    }

                    if (!Settings.getPasscode(mContext)) {
                        clearAll();
                    } else {
                        downLayoutVisible();
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    Toast toast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        btn_calcultor = (Button) view.findViewById(R.id.claculator_btn);
        btn_calcultor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Scans every installed package for "calcul" in its lowercased package name and
                // launches the first match in the order the PackageManager returns them. For
                // example, com.example.calculator matches; with no match, nothing happens.
                ArrayList<HashMap<String, Object>> maplist = new ArrayList<HashMap<String, Object>>();
                PackageManager manager = getPackageManager();
                Iterator<PackageInfo> iterator = manager.getInstalledPackages(0).iterator();

                while (iterator.hasNext()) {
                    PackageInfo temp = iterator.next();
                    if (temp.packageName.toLowerCase().contains("calcul")) {
                        HashMap tempmap = new HashMap();
                        tempmap.put("appName", temp.applicationInfo.loadLabel(manager));
                        tempmap.put("packageName", temp.packageName);
                        maplist.add(tempmap);
                    }
                }


                int size = maplist.size();
                try {
                    if (size >= 1) {
                        Intent intent = manager.getLaunchIntentForPackage((String) maplist.get(0).get("packageName"));
                        // Inside this listener, view is the clicked button parameter, not the
                        // overlay field.
                        if (view != null) {
                            if (!Settings.getPasscode(mContext)) {
                                clearAll();
                            } else {
                                downLayoutVisible();
                            }
                            startActivity(intent);
                            content.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Same flow as the iv_camera handler, except that it also hides the settings panel after
        // starting the capture intent.
        btn_camera = (Button) view.findViewById(R.id.cam_btn);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cam != null) {
                        cam.stopPreview();
                        cam.release();
                        cam = null;

                        iv_torch.setImageResource(R.drawable.flash_off);
                        isFlashOn = false;
                    }

                    if (!Settings.getPasscode(mContext)) {
                        clearAll();
                    } else {
                        downLayoutVisible();
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    content.setVisibility(View.GONE);

                } catch (Exception e) {
                    Toast toast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        fadeIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.icon_fade_in);

        txt_slidetounlock = (ShimmerTextView) view.findViewById(R.id.txt_slidetounlock);
        txt_slidetounlock.setTypeface(faceRegular);
        main_bg = (ParallaxImageView) view.findViewById(R.id.main_bg);
        content = (RelativeLayout) view.findViewById(R.id.content);

        shimmer = new Shimmer();

        // Runs 100 ms after onCreate. It sets the wallpaper into main_bg and builds the passcode
        // background: a prebuilt blurred drawable before API 16, otherwise a BlurBuilder blur of
        // the wallpaper bitmap, since setBackground exists only from API 16.
        view.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                wallpaperDrawable = wallpaperManager.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.findViewById(R.id.bg_passcode).setBackgroundDrawable(getResources().getDrawable(R.drawable.wallpapar_blur));
                } else {
                    Bitmap blurredBitmap = BlurBuilder.blur(mContext, bitmap);
                    view.findViewById(R.id.bg_passcode).setBackground(
                            new BitmapDrawable(getResources(), blurredBitmap));
                }
                main_bg.setImageDrawable(wallpaperDrawable);
                // Starts the parallax motion. It is stopped while the settings panel is open and
                // restarted by cancel or a downward swipe.
                main_bg.registerSensorManager();
            }
        }, 100);

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon
        // as it registers. ACTION_TIME_TICK is delivered only to receivers registered in code, as
        // this one is.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(mInfoReceiver, filter);

        // Initial sync of the toggles so they are correct before any change broadcast arrives.
        isAirplaneModeOn();
        isAudioOn();
        isRotationOn();
        mobilecheack();

        setDragListeners();

        // Starts the signal-strength listener; onDestroy stops it with LISTEN_NONE.
        GSMLevel();

        shimmer.start(txt_slidetounlock);
        shimmer.setDuration(2000);
        // Local "Msg" broadcasts carry the notification extras read by onNotice.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onNotice, new IntentFilter("Msg"));
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Added last, so every view is wired before the overlay becomes visible.
        wm.addView(view, layoutParams);
    }

    /**
     * Both the lock view and the settings panel share onTouch, so the same swipe rules apply on
     * either.
     */
    private void setDragListeners() {
        //swipe gestures on the main lock view
        view.findViewById(R.id.topView).setOnTouchListener(this);

        //swipe gestures on the settings panel
        view.findViewById(R.id.content).setOnTouchListener(this);
    }

    /**
     * Undoes onCreate: it removes the overlay, releases the camera if it is still held, and
     * unregisters both receivers and the phone listener. clearAll reaches this through stopSelf.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.removeView(view);
        }
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
        unregisterReceiver(mInfoReceiver);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onNotice);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    //slides the settings panel in from the bottom
    private Animation inFromBottomAnimation() {
        // Moves from one full own height below the final position up to 0 over 800 ms, speeding up
        // as it goes.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    //slides the settings panel out to the bottom
    private Animation outFromBottomAnimation() {
        // Mirror of the entry animation: it moves from 0 down to one full own height below, over
        // 800 ms.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    //handles touch event of lock screen
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A right drag of more than 100 px is checked first, so a diagonal drag counts as unlock
        // whenever its horizontal part exceeds 100. Otherwise, more than 20 px up opens the panel
        // and more than 20 px down closes it. For example, down at (50,400) and move to (60,370)
        // gives dx 10 and y1-y2 30, so the panel opens. Returning true keeps the move events
        // coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                y2 = event.getY();
                if (x2 - x1 > 100) {
                    // Without this guard, every further ACTION_MOVE in the same drag would
                    // vibrate, replay the sound and call clearAll again.
                    if (onlyOne == true) {
                        if (!Settings.getPasscode(mContext)) {
                            if (Settings.getVibrate(mContext)) {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(50);
                            }
                            if (Settings.getSound(mContext)) {
                                // With sound enabled, clearAll waits until the clip finishes, and
                                // the player is released in the completion callback.
                                final MediaPlayer mediaplayer = MediaPlayer.create(mContext, R.raw.screen_sound);
                                mediaplayer.start();
                                mediaplayer
                                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                                clearAll();
                                            }
                                        });
                            } else {
                                clearAll();
                            }
                        } else {
                            // With a passcode set, the right swipe only reveals the keypad;
                            // unlocking then happens in FeelDot.
                            downLayoutVisible();
                        }
                        onlyOne = false;
                    }

                } else if ((y1 - y2) > 20) {
                    content.setVisibility(View.VISIBLE);
                    content.setAnimation(inFromBottomAnimation());
                    mobilecheack();
                    txt_slidetounlock.setVisibility(View.GONE);
                    // Parallax motion is paused while the settings panel covers the background.
                    main_bg.unregisterSensorManager();
                } else if ((y2 - y1) > 20) {
                    content.setVisibility(View.GONE);
                    content.setAnimation(outFromBottomAnimation());
                    mobilecheack();
                    txt_slidetounlock.setVisibility(View.VISIBLE);
                    main_bg.registerSensorManager();
                }

                break;
        }
        return true;
    }

    IntentFilter filter;
    /**
     * Last intent seen by mInfoReceiver. batteryInfo, levels and isWifiOn read their extras from
     * it, so they may only run after a matching broadcast has set it.
     */
    private Intent RecIntent;

    /**
     * Merges incoming notifications by package. It rebuilds the adapter on every message and
     * reattaches the swipe and click listeners to the list.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pack = intent.getStringExtra("package");
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("text");
            Bitmap icon = intent.getParcelableExtra("icon");
            PendingIntent pendingIntent = intent.getParcelableExtra("pendingIntent");

            boolean isAlreadyExist = false;
            int index = -1;

            // Linear search for the first entry with the same package.
            for (int i = 0; i < notificationList.size(); i++) {
                if (pack.equals(notificationList.get(i).pack)) {
                    isAlreadyExist = true;
                    index = i;
                    break;
                }
            }

            if (isAlreadyExist) {
                int count = notificationList.get(index).count;
                // The replacement keeps the running count plus one but takes the new icon, title,
                // text and intent; a third message from one package shows count 3.
                notificationList.set(index, new Notification(icon, title, text, count + 1, pack, pendingIntent));
            } else {
                notificationList.add(new Notification(icon, title, text, 1, pack, pendingIntent));
            }


            adapter = new CustomNotificationAdapter(mContext, notificationList);
            lv_notifications.setAdapter(adapter);


            // A left swipe removes the item. The bounds check skips positions that are outside the
            // list.
            lv_notifications.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

            lv_notifications.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {

                }

                @Override
                public void onSwipeEnd(int position) {
                    if (position < notificationList.size() && position >= 0) {
                        notificationList.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                }
            });

            lv_notifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Sends the notification's own PendingIntent; a canceled intent throws
                        // CanceledException, which is only printed.
                        notificationList.get(position).pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            });


        }

    };

    /**
     * Dispatches on the action string. matches treats the action as a regular expression, and a
     * literal action still matches itself. isRotationOn runs on every broadcast, including the
     * minute tick, which keeps the rotation toggle current.
     */
    private BroadcastReceiver mInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RecIntent = intent;
            isRotationOn();
            if (intent.getAction().matches(Intent.ACTION_BATTERY_CHANGED)) {
                batteryInfo();
            }
            if (intent.getAction().matches("android.net.wifi.RSSI_CHANGED")) {
                wifiLevel();
            }
            if (intent.getAction().matches(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                isWifiOn();
            }
            if (intent.getAction().matches(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                isAirplaneModeOn();
            }
            if (intent.getAction().matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                isBluetoothOn();
            }
            if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                setTime();
            }
            if (intent.getAction().matches(Intent.ACTION_CONFIGURATION_CHANGED)) {
                isRotationOn();
            }

            if (intent.getAction().matches(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                isAudioOn();
            }
            if (intent.getAction().matches("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                isHotSpotOn(intent);
            }
        }
    };


    /**
     * calculateSignalLevel maps the RSSI into 0..3 for four levels, and each level picks one
     * drawable; level 2, for instance, shows wifi_level_three.
     */
    public void wifiLevel() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int numberOfLevels = 4;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
        Log.i("Level", String.valueOf(level));
        if (level == 0) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_one);
        } else if (level == 1) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_two);
        } else if (level == 2) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_three);
        } else if (level == 3) {
            iv_wifiInfo.setImageResource(R.drawable.wifi_level_full);
        }
    }


    /**
     * Both charging and full use the charging icon; any other status falls through to the level
     * icons.
     */
    public void batteryInfo() {
        boolean charging = false;
        int status = RecIntent.getIntExtra("status", 0);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL) {
            charging = true;
        }

        if (charging) {
            BatteryInfo.setImageResource(R.drawable.charging);

        } else {
            levels();
        }
    }


    /**
     * Compares the raw level extra, which defaults to 0 when absent. Below 20 gives level one, 20
     * to 44 two, 45 to 64 three, 65 to 89 four, and 90 to 100 full; a level of 50 shows
     * battery_level_three.
     */
    public void levels() {
        BackLightValue = 0.5F;
        int level = RecIntent.getIntExtra("level", 0);


        if (level < 20) {
            BatteryInfo.setImageResource(R.drawable.battery_level_one);

        } else if (level >= 20 && level < 45) {
            BatteryInfo.setImageResource(R.drawable.battery_level_two);

        } else if (level >= 45 && level < 65) {
            BatteryInfo.setImageResource(R.drawable.battery_level_three);

        } else if (level >= 65 && level < 90) {
            BatteryInfo.setImageResource(R.drawable.battery_level_four);
        } else if (level >= 90 && level <= 100) {
            BatteryInfo.setImageResource(R.drawable.battery_full);
        }
    }

    /**
     * Reads the networkInfo extra of NETWORK_STATE_CHANGED. When disconnected, it hides the
     * strength icon and switches the wifi button to its off image.
     */
    private void isWifiOn() {
        NetworkInfo info = RecIntent.getParcelableExtra("networkInfo");
        if (!info.isConnected()) {
            iv_wifiInfo.setVisibility(View.GONE);
            iv_wifi.setImageResource(R.drawable.wifi_off);

        } else {
            iv_wifiInfo.setVisibility(View.VISIBLE);
            iv_wifi.setImageResource(R.drawable.wifi_on);
        }
    }

    /**
     * The time uses "h:mm", a 12-hour clock without AM/PM, such as 9:05. The date line is built as
     * weekday, comma, full month name and day of month, in the default locale.
     */
    @SuppressLint("SetTextI18n")
    private void setTime() {
        SimpleDateFormat time = new SimpleDateFormat("h:mm");
        tv_time.setText(time.format(new Date()));

        String day, month;
        int k = Calendar.getInstance().get(Calendar.DATE);
        month = new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime());
        day = new SimpleDateFormat("EEEE").format(new Date());
        tv_date.setText(day + ", " + month + " " + String.valueOf(k));

    }


    /**
     * Opens the default camera only once, while cam is null. If attaching the preview display
     * fails, the camera is released and cam stays null, so the torch click returns early. Any
     * other failure is shown as a toast.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (cam == null) {
            try {
                cam = Camera.open();
                params = cam.getParameters();
                try {
                    cam.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    cam.release();
                    cam = null;
                }
            } catch (Exception c) {
                Toast.makeText(mContext, "" + c, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Releases the camera so other apps can use it. The torch stays inert until the surface is
     * created again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
    }

    /**
     * Dismisses the lock or shows the keypad, then opens airplane mode settings below API 17 or
     * wireless settings from API 17 on. From API 17 the airplane setting lives in Settings.Global,
     * which ordinary apps cannot write.
     */
    public void modifyAirplanemode() {

        if (!Settings.getPasscode(mContext)) {
            clearAll();
        } else {
            downLayoutVisible();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Intent intentAirplaneMode = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentAirplaneMode);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            }
        } else {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("exception", "" + e);
            }
        }

    }

    /**
     * Reads Settings.System below API 17 and Settings.Global from API 17, matching where the
     * platform keeps the value. The default of 0 means a missing setting reads as off.
     */
    public void isAirplaneModeOn() {
        boolean isEnabled;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isEnabled = android.provider.Settings.System.getInt(getContentResolver(),
                    android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;

        } else {
            isEnabled = android.provider.Settings.Global.getInt(getContentResolver(),
                    android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        if (isEnabled) {
            tg_flight.setChecked(true);
        } else {
            tg_flight.setChecked(false);
        }
    }

    /**
     * Picks the on or off image from the adapter's current state.
     */
    private void isBluetoothOn() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            iv_bluetooth.setImageResource(R.drawable.bloutoth_on);
        } else {
            iv_bluetooth.setImageResource(R.drawable.bloutoth_off);
        }
    }

    /**
     * Normal sets the toggle checked and silent sets it unchecked; vibrate mode matches neither
     * branch and leaves the toggle as it was.
     */
    public void isAudioOn() {
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            tg_mute.setChecked(true);

        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            tg_mute.setChecked(false);
        }
    }

    /**
     * A value of 1 sets the toggle checked; a missing setting reads as 0 and unchecks it.
     */
    public void isRotationOn() {
        if (android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            tg_lock.setChecked(true);
        } else {
            tg_lock.setChecked(false);
        }
    }

    /**
     * Subscribes phoneStateListener to signal-strength updates.
     */
    private void GSMLevel() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        telephonyManager.getSimState();
    }

    /**
     * Converts a GSM reading to dBm as value*2-113; for example, 20 gives -73. A value of 99 is
     * kept unconverted. The result is only logged.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength.isGsm()) {
                int dBm;
                if (signalStrength.getGsmSignalStrength() != 99)
                    dBm = signalStrength.getGsmSignalStrength() * 2 - 113;
                else
                    dBm = signalStrength.getGsmSignalStrength();
                Log.i("GSM", String.valueOf(dBm));
            }
        }
    };

    /**
     * Takes the wifi_state extra modulo 10 and compares it with WifiManager.WIFI_STATE_ENABLED; a
     * missing extra reads as 0 and unchecks the toggle.
     */
    public void isHotSpotOn(Intent intent) {
        if (WifiManager.WIFI_STATE_ENABLED == intent.getIntExtra(
                "wifi_state", 0) % 10)
            hot_spot.setChecked(true);

        else
            hot_spot.setChecked(false);

    }

    /**
     * Opens TetherSettings by explicit component, then reads getWifiApState through reflection. If
     * reflection fails, state stays 0 and the toggle is unchecked; it is checked only when the
     * state equals 13.
     */
    public void isHotSpotOn() {

        if (!Settings.getPasscode(mContext)) {
            clearAll();
        } else {
            downLayoutVisible();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.android.settings",
                "com.android.settings.TetherSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        int state = 0;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            state = (int) wifiManager.getClass().getMethod("getWifiApState")
                    .invoke(wifiManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (state == 13) {
            hot_spot.setChecked(true);
        } else {
            hot_spot.setChecked(false);
        }
    }

    /**
     * Mirrors the reflective mobile data check into the data toggle; it is called at start and on
     * every panel open or close.
     */
    private void mobilecheack() {
        boolean state = isMobileDataEnable();
        if (state)
            data_connt.setChecked(true);
        else
            data_connt.setChecked(false);
    }

    /**
     * Looks up getMobileDataEnabled among the declared methods of the manager's runtime class and
     * forces it accessible. Any exception leaves the result false.
     */
    public boolean isMobileDataEnable() {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    /**
     * Set in onCreate and used for the short keypad and delete vibrations.
     */
    private Vibrator vibrator;

    /**
     * Fills only the dot at position s.length(), so earlier dots stay filled only because digits
     * arrive one at a time; an empty string clears all four. At four digits it compares the entry
     * with the stored password. A match plays the sound if enabled and then unlocks; a mismatch
     * shakes, vibrates for 200 ms and resets. With a stored "1234", typing 1, 2, 3, 4 unlocks on
     * the fourth press.
     */
    private void FeelDot(String s) {
        Bitmap dot = ((BitmapDrawable) getResources().getDrawable(R.drawable.feelpass)).getBitmap();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.openpass)).getBitmap();

        if (s.length() == 0) {
            imgPass1.setImageBitmap(bitmap);
            imgPass2.setImageBitmap(bitmap);
            imgPass3.setImageBitmap(bitmap);
            imgPass4.setImageBitmap(bitmap);
        } else {
            if (s.length() == 1) {
                imgPass1.setImageBitmap(dot);
            }
            if (s.length() == 2) {
                imgPass2.setImageBitmap(dot);
            }
            if (s.length() == 3) {
                imgPass3.setImageBitmap(dot);
            }
            if (s.length() == 4) {
                imgPass4.setImageBitmap(dot);

                if (Settings.getPassword(mContext).equals(s)) {
                    if (Settings.getSound(mContext)) {
                        final MediaPlayer mp = MediaPlayer.create(mContext,
                                R.raw.screen_sound);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                clearAll();
                            }
                        });
                    } else {
                        clearAll();
                    }
                } else {
                    // Any failure while showing the wrong-entry feedback is swallowed, and the
                    // reset inside this block is then skipped.
                    try {
                        Animation anim = AnimationUtils.loadAnimation(mContext,
                                R.anim.shake);
                        view.findViewById(R.id.shakelayout).startAnimation(anim);
                        if (Settings.getVibrate(mContext)) {
                            Vibrator v = (Vibrator) mContext
                                    .getApplicationContext()
                                    .getSystemService(
                                            Context.VIBRATOR_SERVICE);
                            v.vibrate(200);
                        }

                        txt_cancel.setVisibility(View.VISIBLE);
                        txt_delete.setVisibility(View.GONE);

                        passcode = "";
                        FeelDot(passcode);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Digit keys append to passcode and swap the cancel link for delete. FeelDot runs only while
     * the length is 4 or less. A wrong fourth digit resets the entry inside FeelDot, so the length
     * normally never passes 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnum1:
                passcode += "1";
                break;
            case R.id.lnum2:
                passcode += "2";
                break;
            case R.id.lnum3:
                passcode += "3";
                break;
            case R.id.lnum4:
                passcode += "4";
                break;
            case R.id.lnum5:
                passcode += "5";
                break;
            case R.id.lnum6:
                passcode += "6";
                break;
            case R.id.lnum7:
                passcode += "7";
                break;
            case R.id.lnum8:
                passcode += "8";
                break;
            case R.id.lnum9:
                passcode += "9";
                break;
            case R.id.lnum0:
                passcode += "0";
                break;
        }

        txt_delete.setVisibility(View.VISIBLE);
        txt_cancel.setVisibility(View.GONE);

        if (passcode.length() <= 4) {
            FeelDot(passcode.trim());
        }

        if (Settings.getVibrate(mContext)) {
            vibrator.vibrate(20);
        }
    }

    /**
     * stopSelf leads to onDestroy, which removes the overlay. The "CLEAR" broadcast is posted 500
     * ms later on the Handler of the calling thread, which here is the main thread.
     */
    public void clearAll() {
        stopSelf();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setAction("CLEAR");
                sendBroadcast(i);
            }
        }, 500);
        Settings.setDemo(mContext, false);
    }

    /**
     * Shows the keypad panel with the fade-in; it does not reset the entry or the dots.
     */
    public void downLayoutVisible() {
        view.findViewById(R.id.downView).setVisibility(View.VISIBLE);
        view.findViewById(R.id.downView).startAnimation(fadeIn);
    }

    /**
     * Mails the stored PIN to the user's recovery address through GMailSender. It runs on bgTask's
     * worker thread, and any failure is only printed.
     */
    public void task() {
        GMailSender sender = new GMailSender(Constants.EMAIL, Constants.PASS);
        try {
            sender.sendMail(getString(R.string.app_name) + "Recovery",
                    "PIN : " + Settings.getPassword(mContext),
                    Constants.EMAIL, Constants.getUserEmail(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask whose only work is task() in doInBackground; the pre and post hooks just call
     * super.
     */
    private class bgTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            task();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }
}
