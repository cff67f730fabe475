/*
 * Drives the lock-screen settings page: it inflates the layout, applies a bold asset font and
 * binds toggles whose starting state comes from Settings and whose changes are written back there.
 * The lock-screen toggle starts or stops MyService and shows or hides the passcode rows. The
 * passcode toggle sends the user to password or email setup when no password is stored. A receiver
 * registered during initialize and removed in onDestroy reloads the blurred background on a
 * wallpaper broadcast. Toggle changes and broadcasts feed showAd, which counts calls and shows an
 * interstitial on every third one.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nokia.theme.windows.launcher.R;
import com.velririx.windows.launcher.ten.Constants;
import com.velririx.windows.launcher.ten.HomeActivity;
import com.velririx.windows.launcher.ten.Settings;
import com.velririx.windows.launcher.ten.background.BackgroundSelection;
import com.velririx.windows.launcher.ten.background.Utils;

public class SettingsFragment extends Fragment {


    public ViewGroup rootView;
    Context context;
    Typeface typefaceBold;

    /**
     * Public static, so one value is shared by every instance. camm is the inverse of the passcode
     * toggle (true when the passcode is off), and notifi follows the notification-access toggle.
     */
    public static boolean camm = true, notifi = true;
    ToggleButton toggle_enable, toggle_sound, toggle_vibrate, toggle_passcode, toggle_notification;
    RelativeLayout rl_preview, layoutPasscode, changeEmail, notification_acess;
    TextView tv_preview, textViewchangeEmail, title;
    ImageView seprator, seprator1, seprator3, not_img;
    TextView password, lockScreen, notification, passcode, sound, vibration, animation, background, feedback;
    public ImageView img_background;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts showAd calls; every third call (3, 6, 9…) tries to show the interstitial.
     */
    private int adCount = 0;
    /**
     * Broadcast used to change image
     */
    private BroadcastReceiver mReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);
        // context must be set before newInterstitialAd and initialize, since both use it to build
        // the ad and read Settings.
        context = getActivity();
        mInterstitialAd = newInterstitialAd();
        // Loading starts at view creation so an ad may already be loaded by the third showAd call.
        loadInterstitial();
        typefaceBold = Typeface.createFromAsset(context.getAssets(), "bold-font.ttf");

        initialize(rootView);


        return rootView;
    }

    private void initialize(ViewGroup rootView) {
        // The receiver is registered on each initialize, so each onCreateView call is matched by
        // the unregisterReceiver in onDestroy.
        registerBackgroundChangedBroadcast();
        layoutPasscode = (RelativeLayout) rootView.findViewById(R.id.layoutPasscode);
        rl_preview = (RelativeLayout) rootView.findViewById(R.id.preview);
        tv_preview = (TextView) rootView.findViewById(R.id.tv_preview);
        password = (TextView) rootView.findViewById(R.id.textViewChangePassword);
        lockScreen = (TextView) rootView.findViewById(R.id.textViewLockscreen);
        passcode = (TextView) rootView.findViewById(R.id.textViewPasscode);
        sound = (TextView) rootView.findViewById(R.id.textViewSound);
        vibration = (TextView) rootView.findViewById(R.id.textViewVibration);
        animation = (TextView) rootView.findViewById(R.id.textViewAnimation);
        background = (TextView) rootView.findViewById(R.id.textViewChangeBackground);
        feedback = (TextView) rootView.findViewById(R.id.textViewFeedback);
        notification = (TextView) rootView.findViewById(R.id.textViewNotification);
        notification_acess = (RelativeLayout) rootView.findViewById(R.id.notification_acess);
        not_img = (ImageView) rootView.findViewById(R.id.not_img);

        // The notification-access row is only made visible on KitKat or later; on older versions
        // it keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notification_acess.setVisibility(View.VISIBLE);
            not_img.setVisibility(View.VISIBLE);
        }


        textViewchangeEmail = (TextView) rootView.findViewById(R.id.textViewchangeEmail);
        tv_preview.setTypeface(typefaceBold);
        password.setTypeface(typefaceBold);
        notification.setTypeface(typefaceBold);
        lockScreen.setTypeface(typefaceBold);
        passcode.setTypeface(typefaceBold);
        sound.setTypeface(typefaceBold);
        vibration.setTypeface(typefaceBold);
        textViewchangeEmail.setTypeface(typefaceBold);
        animation.setTypeface(typefaceBold);
        background.setTypeface(typefaceBold);
        feedback.setTypeface(typefaceBold);
        seprator3 = (ImageView) rootView.findViewById(R.id.seprator3);
        changeEmail = (RelativeLayout) rootView.findViewById(R.id.changeEmail);

        changeEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(context, ChangeMail.class));


            }
        });

        toggle_enable = (ToggleButton) rootView.findViewById(R.id.toggle_enable);
        toggle_sound = (ToggleButton) rootView.findViewById(R.id.toggle_sound);
        toggle_vibrate = (ToggleButton) rootView.findViewById(R.id.toggle_vibrate);
        toggle_passcode = (ToggleButton) rootView.findViewById(R.id.toggle_passcode);
        toggle_notification = (ToggleButton) rootView.findViewById(R.id.toggle_notification_access);

        seprator = (ImageView) rootView.findViewById(R.id.seprator);
        seprator1 = (ImageView) rootView.findViewById(R.id.seprator1);
        img_background = (ImageView) rootView.findViewById(R.id.img_background);

        rl_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, IOSLockScreen.class);
                startActivity(intent);

            }
        });

        // Sets the first pass of row visibility from the lock-screen flag alone; the passcode
        // block further down can hide the password and email rows again, so the final state
        // depends on both flags.
        if (Settings.getLockscreen(context)) {
            toggle_enable.setChecked(true);
            layoutPasscode.setVisibility(View.VISIBLE);
            password.setVisibility(View.VISIBLE);

            seprator.setVisibility(View.VISIBLE);
            seprator1.setVisibility(View.VISIBLE);
            changeEmail.setVisibility(View.VISIBLE);
            seprator3.setVisibility(View.VISIBLE);

        } else {
            toggle_enable.setChecked(false);
            seprator.setVisibility(View.GONE);
            seprator1.setVisibility(View.GONE);
            layoutPasscode.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            changeEmail.setVisibility(View.GONE);
            seprator3.setVisibility(View.GONE);

        }

        // The setChecked calls above run before this listener is attached, so restoring stored
        // state writes nothing and starts no service. On enable, the password and email rows
        // reappear only if a passcode is stored; on disable, every passcode-related row is hidden.
        toggle_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {


                    Settings.setLockscreen(isChecked, context);
                    layoutPasscode.setVisibility(View.VISIBLE);
                    seprator.setVisibility(View.VISIBLE);
                    if (Settings.getPasscode(context)) {
                        password.setVisibility(View.VISIBLE);
                        seprator1.setVisibility(View.VISIBLE);
                        changeEmail.setVisibility(View.VISIBLE);
                        seprator3.setVisibility(View.VISIBLE);

                    }

                    // Keeps MyService running to match the stored lock-screen flag; the disable
                    // branch stops it again.
                    context.startService(new Intent(context, MyService.class));

                } else {
                    changeEmail.setVisibility(View.GONE);
                    seprator3.setVisibility(View.GONE);
                    layoutPasscode.setVisibility(View.GONE);
                    password.setVisibility(View.GONE);
                    seprator.setVisibility(View.GONE);
                    seprator1.setVisibility(View.GONE);

                    Settings.setLockscreen(isChecked, context);
                    context.stopService(new Intent(context, MyService.class));
                }

                showAd();
            }
        });

        // As with the lock-screen toggle, the stored value is applied before the listener exists,
        // so it is not written back or counted toward ads.
        if (Settings.getSound(context)) {
            toggle_sound.setChecked(true);
        } else {
            toggle_sound.setChecked(false);
        }

        toggle_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.setSound(isChecked, context);
                showAd();
            }
        });

        if (Settings.getVibrate(context)) {
            toggle_vibrate.setChecked(true);
        } else {
            toggle_vibrate.setChecked(false);
        }

        toggle_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.setVibrate(isChecked, context);

                showAd();
            }
        });


        // When checked, reads the secure setting holding the enabled notification listeners and
        // opens the system listener settings only if this package's name is absent. notifi is set
        // to true whether or not access is granted there.
        toggle_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String notificationListenerString = android.provider.Settings.Secure.getString(
                            getActivity().getContentResolver(), "enabled_notification_listeners");
                    // no enabled listeners yet means access still has to be granted
                    if (notificationListenerString == null
                            || !notificationListenerString.contains(getActivity().getApplicationContext().getPackageName())) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }
                    notifi = true;
                } else {
                    notifi = false;
                }
            }
        });


        // Restores the passcode toggle; the password and email rows are shown only when both the
        // passcode and the lock screen are on.
        if (Settings.getPasscode(context)) {
            toggle_passcode.setChecked(true);
            camm = false;
            if (Settings.getLockscreen(context)) { // shown with the passcode layout only
                password.setVisibility(View.VISIBLE);
                seprator1.setVisibility(View.VISIBLE);
                changeEmail.setVisibility(View.VISIBLE);
                seprator3.setVisibility(View.VISIBLE);
            }
        } else {
            toggle_passcode.setChecked(false);
            camm = true;
            password.setVisibility(View.GONE);
            seprator1.setVisibility(View.GONE);
            changeEmail.setVisibility(View.GONE);
            seprator3.setVisibility(View.GONE);
        }

        // With no stored password (empty string), this opens ChangePassword if an email is already
        // recorded, otherwise ChangeMail, both with request code 2222. It does not set the
        // passcode flag itself. onResume then re-reads Settings.getPasscode, and if setup stored
        // nothing, unchecking the toggle runs the else branch below and stores false.
        toggle_passcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (Settings.getPassword(context).equals("")) {
                        if (Constants.getalreadyemail(context)) {
                            startActivityForResult(new Intent(context, ChangePassword.class), 2222);
                        } else {
                            startActivityForResult(new Intent(context, ChangeMail.class), 2222);
                        }
                    } else {
                        Settings.setPasscode(true, context);
                        showAd();
                    }

                    password.setVisibility(View.VISIBLE);
                    seprator1.setVisibility(View.VISIBLE);
                    camm = false;

                    // The change-email row is shown only once a user email is stored (non-empty).
                    if (!Constants.getUserEmail(context).equals("")) {
                        changeEmail.setVisibility(View.VISIBLE);
                        seprator3.setVisibility(View.VISIBLE);
                    }

                } else {
                    password.setVisibility(View.GONE);
                    seprator1.setVisibility(View.GONE);
                    camm = true;

                    changeEmail.setVisibility(View.GONE);
                    seprator3.setVisibility(View.GONE);
                    Settings.setPasscode(isChecked, context);
                }
            }
        });

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChangePassword.class));
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, BackgroundSelection.class));
            }
        });

        // Restarts the service on each view creation while the lock screen is enabled, so it runs
        // again after the page is reopened.
        if (Settings.getLockscreen(context)) {
            context.startService(new Intent(context, MyService.class));
        }
        rootView.findViewById(R.id.rateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName();// getPackageName() from Context or Activity object
                try {
                    // The market scheme opens the store app; if no activity handles it, the
                    // ActivityNotFoundException falls through to the web address for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        rootView.findViewById(R.id.moreBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The second address is tried only when no activity can open the first.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                }

            }
        });

        rootView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store web address built from this app's package name.
                shareLink("https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
            }
        });
        changeImage();
        // Casts the host activity, so this click only works while the fragment sits inside
        // HomeActivity; any other host throws ClassCastException.
        rootView.findViewById(R.id.view_pager_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).setViewPaggerStyle();
            }
        });
    }


    /**
     * Loads the page background. With no saved path, the true flag loads the default drawable
     * directly. With a path, it reads the stored image without the default, blurs it with radius
     * 24 on API 17 and up, and falls back to the default drawable when the read returns null.
     */
    public void changeImage() {
        Bitmap b = null;
        Utils utils = new Utils(getActivity());
        String path = Settings.getBackgroundImagePath(getActivity());
        // The true flag loads the default drawable: with no saved path there is nothing to read.
        if(path==null){
            b = utils.loadImageFromStorage(path, true, R.drawable.wallpapar_blur);
        }
        else {
            b = utils.loadImageFromStorage(path, false, R.drawable.wallpapar_blur);
            if (b != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    b = createBitmapBlur(b, 24);
                }
            }else {
                b =utils.loadImageFromStorage(path, true, R.drawable.wallpapar_blur);
            }
        }
        img_background.setImageBitmap(b);
    }

    /**
     * Re-syncs the passcode toggle after returning from ChangePassword or ChangeMail. The stored
     * flag wins over what the user tapped, so an abandoned setup leaves the toggle unchecked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Settings.getPasscode(context)) {
            toggle_passcode.setChecked(true);
            camm = false;
            if (Settings.getLockscreen(context)) { // shown with the passcode layout only
                password.setVisibility(View.VISIBLE);
                seprator1.setVisibility(View.VISIBLE);
                changeEmail.setVisibility(View.VISIBLE);
                seprator3.setVisibility(View.VISIBLE);
            }
        } else {
            toggle_passcode.setChecked(false);
            camm = true;
            password.setVisibility(View.GONE);
            seprator1.setVisibility(View.GONE);
            changeEmail.setVisibility(View.GONE);
            seprator3.setVisibility(View.GONE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * If the package-info lookup succeeds, the ACTION_SEND intent is pinned to that app. Any
     * exception, such as the app not being installed, leaves the flag false. The intent is then
     * replaced by an ACTION_VIEW of the web sharer address with the link appended.
     */
    public void shareLink(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        boolean facebookAppFound = false;
        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setPackage("com.facebook.katana");
            facebookAppFound = true;
        } catch (Exception e) {
        }


        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + link;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        try {
            // A failure to start any activity is caught and reported with a toast instead of
            // propagating.
            startActivityForResult(intent, 6565);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error: Unable to share", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Creates an ARGB_8888 output bitmap the same size as the source and wraps both in
     * RenderScript allocations. ScriptIntrinsicBlur writes the blurred pixels into the output
     * allocation, and copyTo moves them into the bitmap. A missing class or any exception, for
     * example a radius outside the intrinsic's accepted range of 0 to 25, returns the original
     * unblurred bitmap. changeImage calls it only on API 17 and up.
     */
    private Bitmap createBitmapBlur(Bitmap originalBitmap, float blurRadius) {
        Bitmap bitmap=null;
        try {
            bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = null;
            Allocation input = null;
            Allocation output = null;

            try {
                rs = RenderScript.create(context);
                input = Allocation.createFromBitmap(rs, originalBitmap);
                output = Allocation.createFromBitmap(rs, bitmap);
            } catch (NoClassDefFoundError ex) {
                ex.printStackTrace();
                return originalBitmap;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // U8_4 matches the four 8-bit channels of ARGB_8888, the element type the blur
                    // intrinsic needs for these allocations.
                    ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    script.setInput(input);
                    script.setRadius(blurRadius);
                    script.forEach(output);
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                    return originalBitmap;
                }
            } else {
                bitmap = originalBitmap;
            }
            output.copyTo(bitmap);
            // Releases the RenderScript context once the pixels are copied out.
            rs.destroy();
        }catch (Exception ex){
            ex.printStackTrace();
            return originalBitmap;
        }
        return bitmap;
    }

    /**
     * decodeByteArray returns null if the bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException on malformed input, before any image
        // decoding is tried.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Listens for two custom actions. Only the wallpaper-change action reloads the background, but
     * both count toward the ad counter through showAd.
     */
    private void registerBackgroundChangedBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WALLPAPERCHANGES");
        intentFilter.addAction("android.intent.action.WALLPAPERDOWNLOADED");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                // getAction is compared by equals on the received action, so a broadcast with no
                // action would throw here; only the two filtered actions are delivered.
                if (intentAction.equals("android.intent.action.WALLPAPERCHANGES")) {
                    changeImage();
                }
                showAd();
            }
        };

        context.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initialize; it must run on the same context or
        // the receiver stays registered.
        context.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Shows an ad on every third call. Example: calls 1 and 2 do nothing; call 3 shows the ad if
     * it has loaded, otherwise it requests a new load, creating the ad object first if needed; the
     * next chance is call 6.
     */
    private void showAd() {
        adCount++;
        if (adCount % 3 == 0) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (mInterstitialAd == null) {
                    mInterstitialAd = newInterstitialAd();
                }
                loadInterstitial();
            }
        }
    }

    /**
     * Builds a request that marks one device as a test device and loads it into the current
     * interstitial. mInterstitialAd must be non-null first, which onCreateView and showAd both
     * ensure.
     */
    private void loadInterstitial() {
        final AdRequest request =
                new AdRequest.Builder().setRequestAgent("android_studio:ad_template")
                        .addTestDevice("E75A41449312EF1D88CE576BAA14104D")
                        .build();
        mInterstitialAd.loadAd(request);
    }

    /**
     * Takes the ad unit id from a string resource. Reloading in onAdClosed means that after each
     * shown ad, a fresh one is fetched in time for the next third showAd call.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.lock_admob_publisher_id_intesitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });

        return interstitialAd;
    }

}
