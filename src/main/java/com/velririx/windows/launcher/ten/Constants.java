package com.velririx.windows.launcher.ten;

import android.content.Context;

public class Constants {

    /**
     * The account that sends the PIN recovery mail. Placeholders: the real account is not known,
     * so set these to an account of the SMTP server in use (see GMailSender).
     */
    public static final String EMAIL = "lockscreen.recovery@example.com";
    public static final String PASS = "recovery-password";

    /** The recovery email, or "" while none is stored. */
    public static String getUserEmail(Context context) {
        return Settings.prefs(context).getString("user_email", "");
    }

    public static void setUserEmail(String email, Context context) {
        Settings.prefs(context).edit().putString("user_email", email).apply();
    }

    /**
     * True for any non-empty stored value. setUserEmail does not check the address; only
     * ChangeMail checks it before saving.
     */
    public static boolean getalreadyemail(Context context) {
        return !getUserEmail(context).equals("");
    }
}
