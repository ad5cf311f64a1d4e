/*
 * Exercises the hidden-images gallery under Robolectric. Each test writes tiny PNGs straight into
 * the hidden images folder under disguised names, starts the activity and waits for its background
 * loading to settle. It then drives the grid, the single-image viewer dialog and the bottom action
 * buttons, checking files on disk, toasts and outgoing intents. waitFor is shared with the other
 * screen tests; it polls while running the main looper, so work posted back from background
 * threads gets to run.
 */
package com.belnodor.imagehider.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HiddenImagesActivityTest {

    private final File external = Environment.getExternalStorageDirectory();
    /**
     * The unhide tests expect a name such as holidaydevankijpg to come back as holiday.jpg in
     * Pictures.
     */
    private final File hidden = new File(external, ".MyPrivacy_Secure_folder/images");
    private HiddenImagesActivity activity;
    private GridView grid;

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition up to 500 tries 10 ms apart, about five seconds, idling the main
        // looper after each sleep; the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Hides small images under disguised names, then opens the gallery and waits for its list. */
    private void open(String... names) throws Exception {
        hidden.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(hidden, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        activity = Robolectric.buildActivity(HiddenImagesActivity.class).setup().get();
        grid = activity.findViewById(R.id.hiddengridGallery);
        View noMedia = activity.findViewById(R.id.imgNoMediaHidden);
        // Both the adapter count and the laid-out children must match, because the tests click
        // children by index; the no-media image must be visible only for an empty folder.
        waitFor(() -> grid.getAdapter().getCount() == names.length && grid.getChildCount() == names.length
                && noMedia.getVisibility() == (names.length == 0 ? View.VISIBLE : View.GONE));
        // Then waits until no live thread is an instance of a class nested in the activity, so
        // later file checks do not race its background work.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getEnclosingClass() == HiddenImagesActivity.class));
    }

    /** Touches the view with pointers on a horizontal line, span pixels apart. */
    private static void touch(View view, int action, int pointers, int span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits span/2 left of x=200 and the other pointer span/2 right; with span
            // 100 they are at 150 and 250, exactly span apart.
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 150;
        }
        long now = SystemClock.uptimeMillis();
        // The multi-pointer obtain overload is needed so the pointer count and ids reach the
        // view's ScaleGestureDetector.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Dialog show(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private void select(int... positions) {
        // A long press starts selection with the first position and must reveal the bottom bar;
        // later taps toggle items, so repeating a position deselects it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(positions[0]), positions[0], 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHiddenBottomContainer).getVisibility());
        for (int i = 1; i < positions.length; i++)
            grid.performItemClick(grid.getChildAt(positions[i]), positions[i], positions[i]);
    }

    private String path(int position) {
        return activity.adapter.getItem(position).sdcardPath;
    }

    @Test
    public void emptyFolderShowsNoMediaAndActionsNeedASelection() throws Exception {
        open();
        for (int button : new int[] {R.id.btnUnhideImg, R.id.btnShareHidden, R.id.btnDeleteHidden}) {
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            // Each bulk action must refuse to run on an empty selection.
            assertEquals("Please select at least one image.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void viewerWrapsRoundBothWays() throws Exception {
        open("adevankipng", "bdevankipng", "cdevankipng");
        Dialog dialog = show(0);
        assertTrue(dialog.isShowing());
        assertEquals(path(0), activity.itemAlert.sdcardPath);
        // Previous from the first of three wraps to index 2, and next from there wraps back to 0.
        dialog.findViewById(R.id.previous_bt).performClick();
        assertEquals(path(2), activity.itemAlert.sdcardPath);
        dialog.findViewById(R.id.next_bt).performClick();
        assertEquals(path(0), activity.itemAlert.sdcardPath);
        dialog.findViewById(R.id.next_bt).performClick();
        assertEquals(path(1), activity.itemAlert.sdcardPath);
        View image = dialog.findViewById(R.id.img_show);
        touch(image, MotionEvent.ACTION_DOWN, 1, 100);
        // The second finger's down action carries pointer index 1 in its index bits.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 100);
        // Overall the fingers spread from 100 to 300 pixels, a ratio of 3, which leaves room above
        // the 1.5 the assert needs and stays under the cap of 4.
        for (int span = 120; span <= 300; span += 20)
            touch(image, MotionEvent.ACTION_MOVE, 2, span);
        assertTrue("pinching zooms in", image.getScaleX() > 1.5f);
        dialog.findViewById(R.id.dismissBt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewerUnhidesOneUnderItsOriginalName() throws Exception {
        open("holidaydevankijpg");
        show(0).findViewById(R.id.btnUnhideImgsingle).performClick();
        // Unhiding restores the dotted name in Pictures, removes the hidden copy and restarts the
        // gallery.
        assertTrue(new File(external, "Pictures/holiday.jpg").exists());
        assertFalse(new File(hidden, "holidaydevankijpg").exists());
        assertTrue(activity.isFinishing());
        assertEquals(HiddenImagesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unhideKeepsAPictureOfTheSameName() throws Exception {
        File picture = new File(external, "Pictures/holiday.jpg");
        picture.getParentFile().mkdirs();
        // An empty file already holds the target name; unhiding must neither overwrite it, as its
        // zero length shows, nor remove the hidden file.
        new FileOutputStream(picture).close();
        open("holidaydevankijpg");
        show(0).findViewById(R.id.btnUnhideImgsingle).performClick();
        assertEquals(0, picture.length());
        assertTrue(new File(hidden, "holidaydevankijpg").exists());
    }

    @Test
    public void viewerSharesAndDeletesOne() throws Exception {
        open("adevankipng");
        Dialog dialog = show(0);
        dialog.findViewById(R.id.btnShareHiddensingle).performClick();
        // The share goes out wrapped in a chooser, so the actual send intent is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(new File(hidden, "adevankipng")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog.findViewById(R.id.btnDeleteHiddensingle).performClick();
        assertFalse(new File(hidden, "adevankipng").exists());
    }

    @Test
    public void selectionSharesAndUnhidesSeveral() throws Exception {
        open("adevankipng", "bdevankipng", "cdevankipng");
        // A long press on 0, then taps on 2, 1 and 1 again toggle 1 on and off, leaving only 0 and
        // 2 selected, in that order.
        select(0, 2, 1, 1);
        ArrayList<Uri> expected = new ArrayList<>();
        expected.add(Uri.fromFile(new File(path(0))));
        expected.add(Uri.fromFile(new File(path(2))));

        activity.findViewById(R.id.btnShareHidden).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(expected, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The name the unselected file would get if it were unhidden.
        String kept = new File(path(1)).getName().replace("devanki", ".");
        activity.findViewById(R.id.btnUnhideImg).performClick();
        File first = new File(external, "Pictures/" + expected.get(0).getLastPathSegment().replace("devanki", "."));
        File second = new File(external, "Pictures/" + expected.get(1).getLastPathSegment().replace("devanki", "."));
        waitFor(() -> first.exists() && second.exists());
        assertFalse(new File(external, "Pictures/" + kept).exists());
        assertEquals(1, hidden.list().length);
    }

    @Test
    public void selectionDeletesSeveral() throws Exception {
        open("adevankipng", "bdevankipng", "cdevankipng");
        // The middle image is left unselected and must survive the bulk delete.
        String kept = path(1);
        select(0, 2);
        activity.findViewById(R.id.btnDeleteHidden).performClick();
        waitFor(() -> hidden.list().length == 1);
        assertTrue(new File(kept).exists());
    }
}
