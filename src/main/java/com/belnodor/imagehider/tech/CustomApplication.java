/*
 * At application start, turns on the Lollipin app lock so that CustomPinActivity guards the app,
 * and sets the logo on the lock screen.
 */
package com.belnodor.imagehider.tech;

import android.app.Application;

import com.github.omadahealth.lollipin.lib.managers.LockManager;

public class CustomApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
		lockManager.enableAppLock(this, CustomPinActivity.class);
		lockManager.getAppLock().setLogoId(R.drawable.security_lock);
	}

}
