/*
 * Drives the hidden-videos grid through its multi-choice action mode. Two tiny files with
 * disguised names are written into the hidden videos folder. The activity is built through an
 * ActivityController so a test can rotate it, and the mode's menu items are triggered directly.
 * The checks cover playing by tap, select all, deselect, share, delete and unhide into the Videos
 * folder, plus the Notice dialog that follows a bulk action.
 */
package com.belnodor.imagehider.tech;

import static com.belnodor.imagehider.tech.HiddenImagesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HiddenVideosActivityTest {

    private final File external = Environment.getExternalStorageDirectory();
    private final File hidden = new File(external, ".MyPrivacy_Secure_folder/videos");
    private ActivityController<HiddenVideosActivity> controller;
    private HiddenVideosActivity activity;
    private GridView grid;

    private void open() throws Exception {
        hidden.mkdirs();
        for (String name : new String[] {"clipdevankimp4", "holidaydevankimp4"})
            try (FileOutputStream out = new FileOutputStream(new File(hidden, name))) {
                // The files only need to exist with some content; no test reads it back.
                out.write(new byte[] {0, 0, 0, 24});
            }
        controller = Robolectric.buildActivity(HiddenVideosActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.hidden_video_grid);
        // No waiting is done here, so the adapter must already list both files once setup returns.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Long-presses the item at position, which starts the selection mode, and returns that mode's menu. */
    private Menu select(int position) {
        // Checking an item starts the grid's action mode; its menu is read from the grid's private
        // field because the test has no other handle on it.
        grid.setItemChecked(position, true);
        Menu menu = ReflectionHelpers.<ActionMode>getField(grid, "mChoiceActionMode").getMenu();
        assertEquals("Select all", menu.findItem(R.id.select_allH).getTitle());
        return menu;
    }

    private String path(int position) {
        // This adapter's items are plain path strings, unlike the image adapter's entries.
        return (String) grid.getAdapter().getItem(position);
    }

    @Test
    public void tapPlaysTheVideo() throws Exception {
        open();
        // No view is passed, so the click handler must work from the position alone.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(path(1))), intent.getData());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void selectAllThenUnhideRestoresTheNamesInVideos() throws Exception {
        open();
        Menu menu = select(0);
        menu.performIdentifierAction(R.id.select_allH, 0);
        assertEquals(2, activity.selectedVideoPaths.size());
        menu.performIdentifierAction(R.id.unhide_image, 0);
        // Unhidden videos get the dotted name back, in Videos rather than Pictures, and the hidden
        // folder ends up empty.
        waitFor(() -> new File(external, "Videos/clip.mp4").exists() && new File(external, "Videos/holiday.mp4").exists());
        assertEquals(0, hidden.list().length);

        // The Notice dialog is expected only after a delay, so two seconds of looper time are run
        // before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(notice).getTitle());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(HiddenVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedAndARotationKeepsTheNotice() throws Exception {
        open();
        String kept = path(1);
        select(0).performIdentifierAction(R.id.deleteH, 0);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same activity instance must survive the rotation, as the final isDestroyed check
        // shows, and still show the notice for the running delete.
        controller.configurationChange(landscape);
        waitFor(() -> hidden.list().length == 1);
        assertTrue(new File(kept).exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(activity.isDestroyed());
    }

    @Test
    public void shareSendsTheSelectedAfterDeselect() throws Exception {
        open();
        Menu menu = select(0);
        menu.performIdentifierAction(R.id.select_allH, 0);
        menu.performIdentifierAction(R.id.deselectH, 0);
        // Deselect must empty the activity's selected path list, not just clear the checks.
        assertTrue(activity.selectedVideoPaths.isEmpty());
        select(1).performIdentifierAction(R.id.shareH, 0);

        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> expected = new ArrayList<>();
        expected.add(Uri.fromFile(new File(path(1))));
        assertEquals(expected, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Sharing must not create the Videos folder, since nothing is unhidden along the way.
        assertFalse(new File(external, "Videos").exists());
    }
}
