/*
 * Reuses the lock library's PIN screen unchanged under the app's own activity class.
 */
package com.belnodor.imagehider.tech;

import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;

public class CustomPinActivity extends AppLockActivity {
}
