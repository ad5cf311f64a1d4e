/*
 * Checks the launcher entry and the main screen. The application object must be the app's own
 * class, the launch intent must resolve to MainActivity, and each main-screen button must start
 * its expected screen. It also checks the ad container and the store links behind the more-apps
 * and rate buttons.
 */
package com.belnodor.imagehider.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherOpensMainScreenWhoseButtonsOpenTheScreens() {
        MainActivity main = start();
        assertNotNull(main.findViewById(R.id.vibrate));
        assertNotNull(main.findViewById(R.id.button_change_pin));
        assertTrue(((LinearLayout) main.findViewById(R.id.myAdd)).getChildAt(0) instanceof AdView);
        // With no PIN set, starting the app must not open a lock screen.
        assertNull("no lock on a fresh install", shadowOf(main).getNextStartedActivity());

        int[] buttons = {R.id.button_hidden_images, R.id.button_hidden_videos, R.id.button_not_locked};
        Class<?>[] screens = {HiddenImagesActivity.class, HiddenVideosActivity.class, NotLockedActivity.class};
        // Each button is paired with the screen at the same index in screens.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Three seconds of looper time pass before both interstitial ad fields are expected to be
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(main.interstitialAd);
        assertNotNull(main.mInterstitialAd);
    }

    @Test
    public void moreAppsAndRateOpenTheStorePages() {
        MainActivity main = start();
        main.findViewById(R.id.moreapps).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", intent.getDataString());

        main.findViewById(R.id.rate).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The rate link ends in the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.belnodor.imagehider.tech", intent.getDataString());
    }
}
