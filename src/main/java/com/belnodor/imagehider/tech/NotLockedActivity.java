/*
 * Displays the activity_not_locked layout and nothing more; MainActivity opens it from its
 * not-locked button.
 */
package com.belnodor.imagehider.tech;

import android.app.Activity;
import android.os.Bundle;

public class NotLockedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_locked);
	}
}
