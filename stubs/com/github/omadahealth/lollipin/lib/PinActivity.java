// Stand-in for the Lollipin library's PinActivity, which no registry here serves: an Activity that
// shows the app's lock screen when it comes up while a PIN is set and the app is locked.
package com.github.omadahealth.lollipin.lib;

import android.app.Activity;

import com.github.omadahealth.lollipin.lib.managers.LockManager;

public class PinActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        LockManager.getInstance().getAppLock().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LockManager.getInstance().getAppLock().setLastActive();
    }
}
