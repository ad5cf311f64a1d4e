// Stand-in for the Lollipin library's LockManager, which no registry here serves: it keeps the app's one AppLock.
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {

    private static LockManager instance = new LockManager();

    private AppLock appLock;

    @SuppressWarnings("unchecked")
    public static <T extends AppLockActivity> LockManager<T> getInstance() {
        return instance;
    }

    public void enableAppLock(Context context, Class<T> activityClass) {
        appLock = new AppLock(context, activityClass);
    }

    public AppLock getAppLock() {
        return appLock;
    }
}
