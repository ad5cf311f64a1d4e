/*
 * Tests the activity that other apps share images into. A test content provider answers MediaStore
 * queries for the shared URIs, and each URI carries a real file path. The activity must move each
 * file into the hidden images folder under a disguised name, then show a dialog with the result.
 * The cases cover one and several images, Yes and No on that dialog, and failures from a missing
 * file, a name that is already hidden and a file inside the app's own data.
 */
package com.belnodor.imagehider.tech;

import static com.belnodor.imagehider.tech.HiddenImagesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReceivingSharedImagesActivityTest {

    /** Answers MediaStore's query for a shared item: the DATA column is the path in the item's URI. */
    public static class Files extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // RowBuilder.add by name skips columns the caller did not ask for, so the same row
            // serves any projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(MediaStore.Images.Media.DATA, uri.getPath()).add(MediaStore.Images.Media._ID, 1);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final File external = Environment.getExternalStorageDirectory();
    private final File hidden = new File(external, ".MyPrivacy_Secure_folder/images");
    private ReceivingSharedImagesActivity activity;

    private Uri share(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The authority is the test provider's, and the path is the file's absolute path, which
        // the provider's query returns as DATA.
        return Uri.parse("content://test.files" + file.getAbsolutePath());
    }

    /** Sends the intent as another app would and returns the dialog that the work ends with. */
    private AlertDialog receive(Intent intent) throws Exception {
        // Registers the provider under test.files before the activity resolves any shared URI.
        Robolectric.setupContentProvider(Files.class, "test.files");
        // The intent must also resolve through the manifest to this activity, as it would for a
        // share from another app.
        assertEquals(ReceivingSharedImagesActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        activity = Robolectric.buildActivity(ReceivingSharedImagesActivity.class, intent).setup().get();
        // A progress dialog means the work is still running; only a dialog of another kind means
        // it has finished.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void oneSharedImageIsHiddenAndYesOpensTheApp() throws Exception {
        File photo = new File(external, "DCIM/photo.jpg");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, share(photo));
        AlertDialog dialog = receive(intent);
        assertEquals("Work has been completed successfully.\nDo you want to run Image Hider ?",
                shadowOf(dialog).getMessage().toString());
        // photo.jpg becomes photodevankijpg and the original is gone, so hiding is a move.
        assertTrue(new File(hidden, "photodevankijpg").exists());
        assertFalse(photo.exists());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalSharedImagesAreHiddenAndNoCloses() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        // Every dot in the name is replaced, giving adevankibdevankipng.
        uris.add(share(new File(external, "DCIM/a.b.png")));
        // A file with no extension still ends up with a jpeg suffix, as scandevankijpeg.
        uris.add(share(new File(external, "Download/scan")));
        uris.add(share(new File(external, "DCIM/c.jpg")));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        AlertDialog dialog = receive(intent);
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Work has been completed successfully."));
        for (String name : new String[] {"adevankibdevankipng", "scandevankijpeg", "cdevankijpg"})
            assertTrue(name, new File(hidden, name).exists());
        assertFalse(new File(external, "DCIM/c.jpg").exists());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No keeps the app closed: nothing is started and the activity finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingOrAlreadyHiddenImageFailsTheWholeShare() throws Exception {
        // A hidden file already holds the name dup.jpg would be given.
        File taken = new File(hidden, "dupdevankijpg");
        share(taken);
        ArrayList<Uri> uris = new ArrayList<>();
        // Points at a file that is never written.
        uris.add(Uri.parse("content://test.files" + new File(external, "DCIM/gone.jpg")));
        uris.add(share(new File(external, "DCIM/dup.jpg")));
        uris.add(share(new File(external, "DCIM/d.jpg")));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        AlertDialog dialog = receive(intent);
        // One failed item makes the whole result a failure, yet the rest are still processed:
        // d.jpg is hidden, dup.jpg stays put and the three-byte hidden file is untouched.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Failed!!"));
        assertTrue(new File(hidden, "ddevankijpg").exists());
        assertTrue(new File(external, "DCIM/dup.jpg").exists());
        assertEquals(3, taken.length());
    }

    @Test
    public void itemInsideTheAppsOwnDataFails() throws Exception {
        // A file inside the app's private data directory.
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files/own.png");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, share(own));
        AlertDialog dialog = receive(intent);
        assertEquals("Failed!! Images may not be modifiable.\nDo you want to run Image Hider ?",
                shadowOf(dialog).getMessage().toString());
        assertTrue(own.exists());
        // Nothing is hidden, and the hidden folder is not even created.
        assertFalse(hidden.exists());
    }
}
