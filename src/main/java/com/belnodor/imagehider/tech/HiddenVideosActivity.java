/*
 * Shows the videos kept in a hidden folder on external storage as a grid and lets the user view,
 * share, unhide or delete them. onCreate reads the folder once into fileV, whose indexes are the
 * grid positions, and ImageAdapter builds one cell per path and starts a background task for its
 * thumbnail. A long press starts a modal multi-select in which MultiChoiceModeListener mirrors the
 * checked cells into selectedVideoPaths. The menu actions read that list. Sharing runs at once,
 * while unhide and delete run in CustomProgressBar off the UI thread, and then a notice restarts
 * the activity so the folder is read again.
 */
package com.belnodor.imagehider.tech;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

@SuppressLint("Override")
public class HiddenVideosActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    GridView videogrid;
    int width;
    /**
     * Absolute paths of the hidden files, in the order listFiles returned them. Grid positions,
     * adapter items and click handling all index into this list, and it is filled once per
     * activity instance.
     */
    ArrayList<String> fileV = new ArrayList<>();
    /**
     * Paths of the checked cells, kept in step by onItemCheckedStateChanged and read by share,
     * unhide and delete.
     */
    ArrayList<String> selectedVideoPaths = new ArrayList<>();
    private ImageAdapter imageAdapter;
    File[] listFile;
    /**
     * Codes passed to CustomProgressBar to pick which bulk action its background step runs.
     */
    final int ACTION_UNHIDE = 1;
    final int ACTION_DELETE = 2;
    /**
     * unhideVideos reuses this for the name of each file in turn, so after the loop it holds the
     * last name.
     */
    String hiddenNameVideo;
    LoadVideoThumbnails loadVideoThumbnails;
    private Handler handler1 = new Handler();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_video_gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videogrid = findViewById(R.id.hidden_video_grid);
        // This must run before the adapter is set, because getCount reads fileV. A missing folder
        // leaves the list empty and the grid blank.
        getFromSdcard();
        imageAdapter = new ImageAdapter();
        videogrid.setAdapter(imageAdapter);
        videogrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        videogrid.setMultiChoiceModeListener(new MultiChoiceModeListener());
        videogrid.setOnItemClickListener(this);

        // to scale images as per screen size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The grid builds its cells during layout, after onCreate returns, so width is set before
        // getView divides it. On a screen 1080 px wide, each cell is 360 by 360 px.
        width = dm.widthPixels;
    }

    /**
     * Moves a hidden file into /Videos under external storage with the given name, unless a file
     * of that name is already there. It then asks the media scanner to index it so gallery apps
     * can see it.
     */
    protected void unHideVideo(String video, String hiddenNameVideo) {
        File originalFile = new File(Environment.getExternalStorageDirectory(),
                "/Videos");
        if (!originalFile.isDirectory()) {
            // mkdir creates only the last level, so this relies on the storage root already
            // existing.
            originalFile.mkdir();
        }
        File vd = new File(video);
        File move_to_orignial_gal;
        move_to_orignial_gal = new File(originalFile.getAbsolutePath() + "/"
                + hiddenNameVideo);
        // renameTo moves the file rather than copying it. If the move fails, the file stays in the
        // hidden folder and no scan is requested.
        if (!move_to_orignial_gal.exists() && vd.renameTo(move_to_orignial_gal))
            scanFile(move_to_orignial_gal.getAbsolutePath());
    }

    private void scanFile(String path) {
        // The listener is empty, so the scan runs on its own and nothing waits for it.
        MediaScannerConnection.scanFile(HiddenVideosActivity.this,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    public void getFromSdcard() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/.MyPrivacy_Secure_folder/videos");
        // Every entry of the folder, files and subfolders alike, becomes a grid item.
        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                fileV.add(listFile[i].getAbsolutePath());
            }
        }
    }

    protected void unhideVideos() {
        for (int i = 0; i < selectedVideoPaths.size(); i++) {
            // 7 is the length of "videos/", so the name is everything after it. For
            // .../.MyPrivacy_Secure_folder/videos/abc the name is abc.
            hiddenNameVideo = selectedVideoPaths.get(i).substring(
                    selectedVideoPaths.get(i).indexOf("videos/") + 7);
            // hidden file names store "." as a marker; restore the dots
            hiddenNameVideo = hiddenNameVideo.replace("devanki", ".");

            // This runs on CustomProgressBar's background thread, so each move happens while the
            // progress dialog covers the screen.
            unHideVideo(selectedVideoPaths.get(i), hiddenNameVideo);
        }
    }

    void alertNotice() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));
        alert.setTitle("Notice");
        alert.setMessage(
                        "If video thumbnails are still visible after deletion or un-hiding videos, please rescan media. It's" +
                                " better to wait some time after any action performed.")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                        // Finishing and starting a fresh instance makes onCreate read the folder
                        // again, so files that were moved or deleted leave the grid. The dialog is
                        // not cancelable, so Ok is the only way out.
                        finish();
                        Intent intent = new Intent(
                                getApplicationContext(),
                                HiddenVideosActivity.class);
                        startActivity(intent);
                    }
                });

        alert.create().show();
    }

    protected void shareMultipleVideos() {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("video/*");
        final ArrayList<Uri> imageUris = new ArrayList<>();
        // The URIs follow selectedVideoPaths, so the share order is the order in which the items
        // were checked.
        for (int i = 0; i < selectedVideoPaths.size(); i++)
            imageUris.add(Uri.fromFile(new File(selectedVideoPaths.get(i))));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // This runs on the UI thread and leaves the files in place. The chooser lets the user pick
        // the target app.
        startActivity(Intent.createChooser(shareIntent, "Share Videos"));

    }

    protected void deleteMultipleVideos() {
        for (int i = 0; i < selectedVideoPaths.size(); i++) {
            // The result of delete is ignored, so a file that cannot be removed stays where it is,
            // with no message.
            new File(selectedVideoPaths.get(i)).delete();
        }
    }

    /**
     * Container for each grid cell. In a choice mode the grid calls setChecked on item views that
     * implement Checkable, which is how a checked cell gets its highlight.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;

        public CheckableLayout(Context context) {
            super(context);
        }

        @SuppressLint("Override")
        @SuppressWarnings("deprecation")
        public void setChecked(boolean checked) {
            mChecked = checked;
            // A null background removes the highlight when the item is unchecked.
            setBackgroundDrawable(checked ? getResources().getDrawable(
                    R.drawable.sky_blue1) : null);
        }

        @SuppressLint("Override")
        public boolean isChecked() {
            return mChecked;
        }

        @SuppressLint("Override")
        public void toggle() {
            setChecked(!mChecked);
        }

    }

    @SuppressLint("Override")
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // While the action mode is open, the modal choice mode toggles cells instead of calling
        // this method. So this opens the tapped file in a viewer only outside selection.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileV.get(position))),
                "video/*");
        startActivity(intent);
    }

    /**
     * Makes one cell's thumbnail off the UI thread, then sets it on that cell's ImageView.
     */
    private class LoadVideoThumbnails extends AsyncTask<Void, Void, Bitmap> {

        int position;

        ImageView img;

        public LoadVideoThumbnails(int position, ImageView img) {
            this.position = position;
            this.img = img;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // If no thumbnail can be made, this returns null and compress then throws. The
                // catch logs it and null reaches onPostExecute, which leaves the cell with only
                // its background icon.
                bitmap = ThumbnailUtils.createVideoThumbnail(fileV.get(position), Images.Thumbnails.MICRO_KIND);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            img.setImageBitmap(bitmap);

        }
    }

    public class ImageAdapter extends BaseAdapter {

        @SuppressLint("Override")
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            ImageView video;
            // convertView is not reused, so every call builds a fresh cell and starts a new
            // thumbnail task for it.
            imageView = new ImageView(HiddenVideosActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new GridView.LayoutParams(width / 3,
                    width / 3));

            imageView.setBackgroundResource(R.mipmap.icon_video);

            video = new ImageView(HiddenVideosActivity.this);
            video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            video.setLayoutParams(new GridView.LayoutParams(width / 3,
                    width / 3));
            video.setBackgroundResource(R.mipmap.video_thumb);

            @SuppressWarnings("deprecation")
            CheckableLayout l = new CheckableLayout(HiddenVideosActivity.this);
            // The 10 px padding on each side is where the checked highlight shows around the
            // images.
            l.setPadding(10, 10, 10, 10);
            l.setLayoutParams(new GridView.LayoutParams(
                    GridView.LayoutParams.WRAP_CONTENT,
                    GridView.LayoutParams.WRAP_CONTENT));
            l.addView(imageView);
            // This view is added last, so the frame draws it above the thumbnail view.
            l.addView(video);
            // The field keeps only the latest task, and each task writes to its own ImageView when
            // it is done.
            loadVideoThumbnails = new LoadVideoThumbnails(position, imageView);
            loadVideoThumbnails.execute();
            return l;

        }

        @SuppressLint("Override")
        public int getCount() {
            return fileV.size();
        }

        @SuppressLint("Override")
        public Object getItem(int position) {
            return fileV.get(position);
        }

        @SuppressLint("Override")
        public long getItemId(int position) {
            // Positions double as ids because fileV does not change for the life of the activity.
            return position;
        }
    }

    public class MultiChoiceModeListener implements
            GridView.MultiChoiceModeListener {

        @SuppressLint("Override")
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("Select Items");
            // The mode starts from a long press that checks one cell, so the subtitle opens on one
            // item.
            mode.setSubtitle("One item selected");
            mode.getMenuInflater().inflate(R.menu.video_main, menu);
            return true;
        }

        @SuppressLint("Override")
        public boolean onActionItemClicked(final ActionMode mode,
                                           MenuItem item) {

            switch (item.getItemId()) {
                case R.id.unhide_image:

                    // The action mode stays open while the task runs. The restart that follows the
                    // notice then replaces this activity.
                    new CustomProgressBar(ACTION_UNHIDE).execute();

                    break;

                case R.id.shareH:
                    // Sharing changes no files, so it runs directly, without the progress task.
                    shareMultipleVideos();
                    break;

                case R.id.deleteH:
                    new CustomProgressBar(ACTION_DELETE).execute();
                    break;
                // setItemChecked reports every item to onItemCheckedStateChanged, even an item
                // that is already checked. Clearing first keeps each path in selectedVideoPaths
                // only once.
                case R.id.select_allH:
                    selectedVideoPaths.clear();
                    for (int i = 0; i < videogrid.getCount(); i++) {
                        videogrid.setItemChecked(i, true);
                    }
                    break;
                case R.id.deselectH:
                    for (int i = 0; i < videogrid.getCount(); i++) {
                        // Each uncheck removes its path through onItemCheckedStateChanged. Once no
                        // cell is checked, the grid ends the action mode.
                        videogrid.setItemChecked(i, false);
                    }
                    break;
            }
            return true;
        }

        @SuppressLint("Override")
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            final int checkedCount = videogrid.getCheckedItemCount();
            if (checked) {
                // selectedVideoPaths keeps the order in which items were checked. Removal by value
                // drops the first equal path.
                selectedVideoPaths.add(fileV.get(position));

            } else
                selectedVideoPaths.remove(fileV.get(position));

            // The count comes from the grid rather than from selectedVideoPaths, so the subtitle
            // matches what is shown as checked.
            switch (checkedCount) {
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    // For 3 checked cells this reads "3 items selected". At 0 the grid ends the
                    // mode, so that text is not left on screen.
                    mode.setSubtitle("" + checkedCount + " items selected");
                    break;
            }
        }

        @SuppressLint("Override")
        public void onDestroyActionMode(ActionMode mode) {

        }

        @SuppressLint("Override")
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    }

    private class CustomProgressBar extends AsyncTask<Void, Integer, Void> {
        /**
         * Spinner dialog shown for the whole background step. It cannot be cancelled or dismissed
         * by a touch outside, so the grid cannot be touched while files are moved or deleted.
         */
        ProgressDialog progressBar;

        int action;

        public CustomProgressBar(int action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressBar = new ProgressDialog(HiddenVideosActivity.this,
                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressBar.setTitle("Processing");
            progressBar.setMessage(Html.fromHtml("Please Wait..."));
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(false);
            progressBar.show();
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // An action other than these two does nothing and still shows the notice.
            if (action == ACTION_UNHIDE) // if action is to unhide
                unhideVideos();
            else if (action == ACTION_DELETE) // if action is to delete
                deleteMultipleVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            progressBar.dismiss();

            // The notice appears 1500 ms after the progress dialog closes. The isFinishing check
            // skips it if the activity is already closing, because a dialog cannot be shown on a
            // finishing activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        alertNotice();
                }
            }, 1500);
        }
    }

}
