/*
 * Tests the app lock built on the lock library. A PIN is set from the main screen; after the main
 * screen has been left for longer than the timeout, coming back must start the PIN screen in
 * unlock mode. Each PIN screen is checked by the type extra it was started with: 0 sets a PIN, 1
 * turns it off, 2 changes it and 4 unlocks. It is then built as a real activity to type into.
 * Toasts and finishing state show whether an entered PIN was accepted.
 */
package com.belnodor.imagehider.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * As a field initialiser it gives every test a fresh main screen that is already created and
     * resumed.
     */
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

    /** The PIN screen that the activity started last, with the type it was asked for. */
    private CustomPinActivity pinScreen(Activity from, int type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
    }

    private static void enter(Activity pinScreen, String pin) {
        // Reaches the PIN field and its confirm button by position in the screen's layout: child 2
        // is the EditText and child 3 the button.
        ViewGroup root = (ViewGroup) ((ViewGroup) pinScreen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(2)).setText(pin);
        root.getChildAt(3).performClick();
    }

    private void setPin() {
        main.get().findViewById(R.id.vibrate).performClick();
        CustomPinActivity pin = pinScreen(main.get(), 0);
        enter(pin, "12");
        assertEquals("The PIN must have 4 digits", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        enter(pin, "1234");
        assertTrue(pin.isFinishing());
        // Robolectric does not deliver the PIN screen's result by itself, so the main screen is
        // handed RESULT_OK to trigger its confirmation toast.
        shadowOf(main.get()).receiveResult(new Intent(main.get(), CustomPinActivity.class), Activity.RESULT_OK, null);
        assertEquals("Security enabled", ShadowToast.getTextOfLatestToast());
    }

    /** Leaves the screen for longer than the lock's timeout and comes back to it. */
    private static void comeBackLater(ActivityController<?> screen) {
        screen.pause().stop();
        // Eleven seconds of looper time are enough to pass the lock's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        screen.restart().start().resume();
    }

    @Test
    public void pinSetOnTheBoxLocksTheAppUntilTheRightPin() {
        setPin();
        // A pause and resume without a wait must not bring the lock back.
        main.pause().resume();
        assertNull("unlocked while the user stays", shadowOf(main.get()).getNextStartedActivity());

        comeBackLater(main);
        CustomPinActivity lock = pinScreen(main.get(), 4);
        ViewGroup root = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        // The unlock screen shows the lock image as the first child of its layout.
        assertEquals(R.drawable.security_lock, shadowOf(((ImageView) root.getChildAt(0)).getDrawable()).getCreatedFromResId());
        enter(lock, "4321");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void backOnTheLockScreenLeavesTheApp() {
        // Enabling through this button instead of the check box must arm the same lock.
        main.get().findViewById(R.id.button_enable_pin).performClick();
        enter(pinScreen(main.get(), 0), "1234");
        comeBackLater(main);
        CustomPinActivity lock = pinScreen(main.get(), 4);
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        // Back sends the user to the home screen instead of unlocking, so the next resume asks for
        // the PIN again.
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        main.pause().resume();
        pinScreen(main.get(), 4);
    }

    @Test
    public void changePinAsksForTheOldOneFirst() {
        setPin();
        main.get().findViewById(R.id.button_change_pin).performClick();
        CustomPinActivity change = pinScreen(main.get(), 2);
        enter(change, "5678");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        enter(change, "1234");
        // The correct old PIN is accepted, but the screen stays open to take the new one.
        assertFalse(change.isFinishing());
        enter(change, "5678");
        assertTrue(change.isFinishing());

        comeBackLater(main);
        CustomPinActivity lock = pinScreen(main.get(), 4);
        enter(lock, "1234");
        // After the change, the old PIN no longer unlocks.
        assertFalse(lock.isFinishing());
        enter(lock, "5678");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void uncheckingTheBoxTakesTheLockAway() {
        setPin();
        main.get().findViewById(R.id.vibrate).performClick();
        CustomPinActivity off = pinScreen(main.get(), 1);
        // Turning the lock off needs the current PIN, and a wrong one leaves the screen open.
        enter(off, "0000");
        assertFalse(off.isFinishing());
        enter(off, "1234");
        assertTrue(off.isFinishing());

        comeBackLater(main);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void notLockedScreenNeverAsksForThePin() {
        setPin();
        main.get().findViewById(R.id.button_not_locked).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NotLockedActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NotLockedActivity> notLocked = Robolectric.buildActivity(NotLockedActivity.class, intent).setup();
        // Even after the timeout, this screen must not start a PIN screen.
        comeBackLater(notLocked);
        assertNull(shadowOf(notLocked.get()).getNextStartedActivity());
    }
}
