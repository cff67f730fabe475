/*
 * Takes a snapshot of the SIM slots. getInstance creates a new object on every call. Below Android
 * O it reads only slot 0's ready state, so both subscriber ids stay "" and slot 1 reads as not
 * ready. From O on it reads both slots, and from R on it also reads the subscriber id of each
 * ready slot. isDualSIM is true only when both slots are ready.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The state of each SIM slot, read from TelephonyManager.
 */
public final class TelephonyInfo {

    /**
     * These stay "" only on the pre-O path, because imsi never returns null.
     */
    private String imsiSIM1 = "";
    private String imsiSIM2 = "";
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        TelephonyInfo info = new TelephonyInfo();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            info.isSIM1Ready = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
            return info;
        }
        info.isSIM1Ready = manager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        // Checks the phone count first, so a single-SIM device is never asked about slot 1.
        info.isSIM2Ready = manager.getPhoneCount() > 1
                && manager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        // A slot that is not ready gets the "slot" + index placeholder without any subscription
        // lookup.
        info.imsiSIM1 = imsi(context, manager, 0, info.isSIM1Ready);
        info.imsiSIM2 = imsi(context, manager, 1, info.isSIM2Ready);
        return info;
    }

    /** The subscriber id of the SIM in a slot; a slot without one gets its own placeholder. */
    private static String imsi(Context context, TelephonyManager manager, int slot, boolean ready) {
        String id = null;
        if (ready && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getSubscriptionIds(int) needs Android R, hence that check. When a slot has several
            // subscriptions, only the first one is used.
            int[] ids = context.getSystemService(SubscriptionManager.class).getSubscriptionIds(slot);
            try {
                id = ids == null || ids.length == 0 ? null
                        : manager.createForSubscriptionId(ids[0]).getSubscriberId();
            } catch (SecurityException e) {
                id = null;
            }
        }
        // For example, slot 1 with no readable id returns "slot1". The placeholders for the two
        // slots never equal each other.
        return id != null ? id : "slot" + slot;
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isSIM1Ready && isSIM2Ready;
    }
}
