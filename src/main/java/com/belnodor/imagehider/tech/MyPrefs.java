/*
 * Wraps one private SharedPreferences file and exposes a typed get/set pair for each key constant.
 * Every setter opens an editor, writes a single value and calls commit(), which finishes writing
 * on the calling thread before returning. Every getter reads the same file and returns a fixed
 * default when the key is absent. MainActivity reads the enable flag as the string "1" or "0" and
 * takes both ad unit IDs from here.
 */
package com.belnodor.imagehider.tech;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {
    /**
     * Name of the preferences file. Changing this string or any key value below leaves earlier
     * saved data unreachable, because reads would look under the new name.
     */
    private final String DBNAME = "privacyGaurd";
    private static final String ISSECURITYFIRST = "issecurityfirst";
    private static final String LOCKED_APP = "lockedApp";
    private static final String IS_APPLICATION_OPEN = "isApplicationOpen";
    private static final String IS_PASSWORD_ACCESS_OPEN = "isPasswordAccessOpen";
    private final String ISFIRSTTYM = "isfirsttym";
    private final String ISFIRST = "isfirst";
    private final String ISNUMBERLOCK = "isnumberlock";
    private final String NUMPASSCODE = "numpasscode";
    private static final String ANSWER = "answer";
    private final String CHOOSENNUM = "choosenum";
    private final String CHOOSEPATTERN = "choosepattern";
    private final String FIRSTPATTERNCHOOSE = "firstpatternchoose";
    private final String WIFI = "wifi";
    /**
     * Stored under "first", a different key from ISFIRST's "isfirst", so getFirst and isfirst
     * never see each other's value.
     */
    private String FIRST = "first";
    private final String POLICY_READ = "policyRead";
    private final String BLUETOOTH = "bluetooth";
    private final String AUTOROATATE = "autorotate";
    private final String SOUND = "sound";
    private final String SHORTCUT = "shortcut";
    /**
     * The key text says "downloadlist", but the value it holds is an int, read and written through
     * getDownloadsize and setDownloadsize.
     */
    private static final String DOWNLOADLIST = "downloadlist";
    private final String ADDMOB = "addmob";
    private final String ENABLE = "enable";
    private final String ADDBANNER = "addbanner";

    private final String DATAENABLE = "dataenable";

    private Context context;
    /**
     * Shared by all setters and reassigned at the start of each one, so it only holds the editor
     * of the most recent write.
     */
    private SharedPreferences.Editor spEditor;
    private SharedPreferences sharedPreferences;

    public MyPrefs(Context context) {
        super();
        this.context = context;
        // MODE_PRIVATE keeps the file private to this app; the context reference is kept for as
        // long as this object lives.
        sharedPreferences = this.context.getSharedPreferences(DBNAME,
                Context.MODE_PRIVATE);
    }

    public boolean isAutorotate() {
        // Every boolean getter here defaults to false, so a flag that was never written reads as
        // off.
        return sharedPreferences.getBoolean(AUTOROATATE, false);
    }

    public void setAutorotate(boolean value) {
        // commit() blocks until the write finishes, so calling a setter on the main thread does
        // storage I/O there.
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(AUTOROATATE, value);
        spEditor.commit();
    }

    public String getAddmob() {
        // Returns the built-in default until setAddmob stores another ID; MainActivity uses this
        // value for both interstitials.
        return sharedPreferences.getString(ADDMOB, "ca-app-pub-0000000000000000/0000000000");
    }

    public void setAddmob(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(ADDMOB, value);
        spEditor.commit();
    }

    public String getEnable() {
        // A string flag rather than a boolean, defaulting to "0". MainActivity treats only "1" as
        // enabled, so any other stored text reads as off.
        return sharedPreferences.getString(ENABLE, "0");
    }

    public void setEnable(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(ENABLE, value);
        spEditor.commit();
    }

    public String getFirst() {
        // Also a string flag defaulting to "0", independent of the boolean read by isfirst.
        return sharedPreferences.getString(FIRST, "0");
    }

    public void setFirst(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(FIRST, value);
        spEditor.commit();
    }

    public String getAddbanner() {
        // Banner unit ID, with its own built-in default separate from the interstitial one.
        return sharedPreferences.getString(ADDBANNER, "ca-app-pub-0000000000000000/1111111111");
    }

    public void setAddbanner(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(ADDBANNER, value);
        spEditor.commit();
    }

    public boolean isPolicyRead() {
        return sharedPreferences.getBoolean(POLICY_READ, false);
    }

    public void setPolicyRead(boolean policyRead) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(POLICY_READ, policyRead);
        spEditor.commit();
    }

    public boolean isShortcut() {
        return sharedPreferences.getBoolean(SHORTCUT, false);
    }

    public void setShortcut(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(SHORTCUT, value);
        spEditor.commit();
    }

    public boolean isSound() {
        return sharedPreferences.getBoolean(SOUND, false);
    }

    public void setSound(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(SOUND, value);
        spEditor.commit();
    }

    public int getDownloadsize() {
        // Returns 0 when never set. The value was written with putInt, and SharedPreferences
        // throws ClassCastException if a key is read as a different type.
        return sharedPreferences.getInt(DOWNLOADLIST, 0);
    }

    public void setDownloadsize(int value) {
        spEditor = sharedPreferences.edit();
        spEditor.putInt(DOWNLOADLIST, value);
        spEditor.commit();
    }

    public boolean isBluetooth() {
        return sharedPreferences.getBoolean(BLUETOOTH, false);
    }

    public void setBluetooth(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(BLUETOOTH, value);
        spEditor.commit();
    }

    public boolean isWifi() {
        return sharedPreferences.getBoolean(WIFI, false);
    }

    public void setWifi(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(WIFI, value);
        spEditor.commit();
    }

    public boolean issecurityfirst() {
        return sharedPreferences.getBoolean(ISSECURITYFIRST, false);
    }

    public void setIssecurityfirst(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(ISSECURITYFIRST, value);
        spEditor.commit();
    }

    public boolean isApplicationOpen() {
        return sharedPreferences.getBoolean(IS_APPLICATION_OPEN, false);
    }

    public void setApplicationOpen(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_APPLICATION_OPEN, value);
        spEditor.commit();
    }

    public boolean isPasswordAccessOpen() {
        return sharedPreferences.getBoolean(IS_PASSWORD_ACCESS_OPEN, false);
    }

    public void setPasswordAccessOpen(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_PASSWORD_ACCESS_OPEN, value);
        spEditor.commit();
    }

    public String getLockedApp() {
        // Defaults to the empty string, so an unset value can't be told apart from one explicitly
        // set to "".
        return sharedPreferences.getString(LOCKED_APP, "");
    }

    public void setLockedApp(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(LOCKED_APP, value);
        spEditor.commit();
    }

    public boolean isChoosenum() {
        // The constant is named CHOOSENNUM, but the key actually written is "choosenum".
        return sharedPreferences.getBoolean(CHOOSENNUM, false);
    }

    public void setChoosenum(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CHOOSENNUM, value);
        spEditor.commit();
    }

    public boolean isChoosepattern() {
        return sharedPreferences.getBoolean(CHOOSEPATTERN, false);
    }

    public void setChoosepattern(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(CHOOSEPATTERN, value);
        spEditor.commit();
    }

    public String getNumpasscode() {
        // Returns exactly what setNumpasscode wrote, or the empty string if nothing was stored.
        return sharedPreferences.getString(NUMPASSCODE, "");
    }

    public void setNumpasscode(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(NUMPASSCODE, value);
        spEditor.commit();
    }

    public String getAnswer() {
        return sharedPreferences.getString(ANSWER, "");
    }

    public void setAnswer(String value) {
        spEditor = sharedPreferences.edit();
        spEditor.putString(ANSWER, value);
        spEditor.commit();
    }

    public boolean isfirst() {
        return sharedPreferences.getBoolean(ISFIRST, false);
    }

    public void setIsfirst(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(ISFIRST, value);
        spEditor.commit();
    }

    public boolean isnumberlock() {
        return sharedPreferences.getBoolean(ISNUMBERLOCK, false);
    }

    public void setIsnumberlock(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(ISNUMBERLOCK, value);
        spEditor.commit();
    }

    public boolean isDataenable() {
        return sharedPreferences.getBoolean(DATAENABLE, false);
    }

    public void setDataenable(boolean value) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(DATAENABLE, value);
        spEditor.commit();
    }
}
