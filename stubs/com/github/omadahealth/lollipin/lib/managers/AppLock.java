// Stand-in for the Lollipin library's AppLock, which no registry here serves: the PIN, kept in the
// library's own SharedPreferences, and whether the app is unlocked. Left for longer than the timeout,
// the app locks again.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class AppLock {

    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int UNLOCK_PIN = 4;
    public static final long TIMEOUT_MILLIS = 10000;

    private static final String PREFS_NAME = "lollipin";
    private static final String PASSCODE = "passcode";

    private final SharedPreferences prefs;
    private final Class<?> activityClass;
    private int logoId;
    private boolean unlocked;
    private long lastActiveMillis;

    AppLock(Context context, Class<?> activityClass) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.activityClass = activityClass;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    public boolean isPasscodeSet() {
        return prefs.contains(PASSCODE);
    }

    public boolean checkPasscode(String passcode) {
        return passcode.equals(prefs.getString(PASSCODE, null));
    }

    /** Saves the PIN, or removes it when passcode is null; either way the app is unlocked. */
    public void setPasscode(String passcode) {
        if (passcode == null)
            prefs.edit().remove(PASSCODE).commit();
        else
            prefs.edit().putString(PASSCODE, passcode).commit();
        setUnlocked();
    }

    public void setUnlocked() {
        unlocked = true;
        lastActiveMillis = SystemClock.elapsedRealtime();
    }

    /** Called when a locked screen of the app goes to the background. */
    public void setLastActive() {
        lastActiveMillis = SystemClock.elapsedRealtime();
    }

    /** Called when a locked screen of the app comes up: shows the lock screen when it must. */
    public void onResume(Activity activity) {
        if (unlocked && SystemClock.elapsedRealtime() - lastActiveMillis > TIMEOUT_MILLIS)
            unlocked = false;
        if (!unlocked && isPasscodeSet()) {
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            activity.startActivity(intent);
        }
    }
}
