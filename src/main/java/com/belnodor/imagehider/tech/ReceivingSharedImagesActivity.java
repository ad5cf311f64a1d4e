/*
 * Accepts images shared from other apps and moves each one into a dot-named folder on external
 * storage under a name without its usual extension. onCreate chooses single or multiple mode from
 * the intent's action and MIME type and hands the intent to an AsyncTask. In the background, each
 * content URI is resolved to a file path, paths inside this app's data directory are rejected, and
 * the file is copied, deleted and rescanned. Every failure in that chain surfaces as a
 * NullPointerException, which the handlers turn into the message shown in the closing dialog.
 */
package com.belnodor.imagehider.tech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ReceivingSharedImagesActivity extends Activity {

	/**
	 * Written by the handlers on the background thread and read in onPostExecute after the task
	 * ends.
	 */
	String alertMessage;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_shared_images);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Only image MIME types start the task; any other action or type leaves the layout on
		// screen with nothing else done.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				new CustomProgressBar(false, intent).execute();

			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				new CustomProgressBar(true, intent).execute();
			}
		}

	}

	void handleSendImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			try {
				String filePath = getExactPath(imageUri);
				// If getExactPath returns null, lastIndexOf throws NullPointerException here,
				// which the catch below reports as a failure.
				String name = filePath.substring(filePath.lastIndexOf("/") + 1);
				hideImage(filePath, name);
				alertMessage = "Work has been completed successfully.\nDo you want to run "
						+ getString(R.string.app_name) + " ?";
			} catch (NullPointerException e) {
				alertMessage = "Failed!! Images may not be modifiable.\nDo you want to run "
						+ getString(R.string.app_name) + " ?";
			}
		}
	}

	void handleSendMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {
			// A success sets the message only when it is still null, while a failure always
			// overwrites it. So success, failure, success ends with the failure text.
			for (int i = 0; i < imageUris.size(); i++) {
				try {
					String filePath = getExactPath(imageUris.get(i));
					String name = filePath
							.substring(filePath.lastIndexOf("/") + 1);
					hideImage(filePath, name);
					if (alertMessage == null)
						alertMessage = "Work has been completed successfully.\nDo you want to run "
								+ getString(R.string.app_name) + " ?";
				} catch (NullPointerException e) {
					alertMessage = "Failed!! Images may not be modifiable.\nDo you want to run "
							+ getString(R.string.app_name) + " ?";
				}
			}
		}
	}

	private String getExactPath(Uri contentUri) throws NullPointerException {
		String filePath = null;
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		// Rows are ordered by _ID and the loop keeps the last row's path; a query with no rows
		// leaves filePath null.
		Cursor cursor = managedQuery(contentUri, proj, null, null,
				MediaStore.Images.Media._ID);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int nameIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// A DATA value that reads as the text "null" counts as a failure. An actual
					// null also throws, because equals is then called on null.
					if (cursor.getString(nameIndex).equals("null"))
						throw new NullPointerException();
					filePath = cursor.getString(nameIndex);
				}
			}
		}
		if (filePath != null && isInsideAppData(filePath))
			throw new NullPointerException();
		return filePath;
	}

	private boolean isInsideAppData(String path) {
		try {
			// Both paths are canonicalized, which resolves ".." segments and symbolic links before
			// comparing. Appending the separator stops a sibling like "/d/appX/f" from matching
			// the base "/d/app". An IOException counts as inside, so the path is rejected.
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	// Moves the image into the hidden folder under a disguised name
	private void hideImage(String path, String imagefilename) {
		String lockedFolderName = "/.MyPrivacy_Secure_folder";
		String imagaesFolderName = "/images";

		File lockedFolder = new File(Environment.getExternalStorageDirectory(),
				lockedFolderName);

		File imageFolder = new File(lockedFolder.getAbsolutePath(),
				imagaesFolderName);
		if (!imageFolder.isDirectory()) {
			imageFolder.mkdirs();
		}
		// Every dot is replaced with the literal "devanki", so "a.b.jpg" becomes
		// "adevankibdevankijpg". A name without a dot gets "devankijpeg" appended instead.
		if (imagefilename.contains("."))
			imagefilename = imagefilename.replace(".", "devanki");
		else
			imagefilename = imagefilename + "devankijpeg";
		File source = new File(path);

		File destination = new File(imageFolder.getAbsolutePath() + "/"
				+ imagefilename);

		// An existing destination counts as failure rather than being overwritten, so the source
		// file stays where it was.
		if (destination.exists())
			throw new NullPointerException();
		try {
			copy(source, destination);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown as NullPointerException so the handlers' single catch reports it.
			throw new NullPointerException();
		}

		// Both the old and new paths are passed to the media scanner so the index reflects the
		// move. Older releases instead broadcast a media-mounted intent for the whole external
		// storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			scanFile(path);
			scanFile(destination.getAbsolutePath());
		} else {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}

	public void copy(File src, File dst) throws IOException {

		try (FileInputStream inStream = new FileInputStream(src);
				FileOutputStream outStream = new FileOutputStream(dst)) {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		// Reached only when the copy did not throw, so a failed copy leaves the source in place.
		src.delete();

	}

	private void scanFile(String path) {

		MediaScannerConnection.scanFile(ReceivingSharedImagesActivity.this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	public void showDialogAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				new ContextThemeWrapper(ReceivingSharedImagesActivity.this,
						android.R.style.Theme_DeviceDefault_Light_Dialog));
		alert.setTitle(R.string.app_name);

		// Not cancelable, so the user must choose. Both buttons finish this activity, and Yes
		// first starts MainActivity.
		alert.setMessage(message).setIcon(R.mipmap.ic_launcher)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(ReceivingSharedImagesActivity.this,
								MainActivity.class));
						ReceivingSharedImagesActivity.this.finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ReceivingSharedImagesActivity.this.finish();

					}
				});
		alert.create().show();
	}

	private class CustomProgressBar extends AsyncTask<Void, Integer, Void> {

		ProgressDialog progressBar;
		boolean isMultiple = false;
		Intent intent;

		public CustomProgressBar(boolean isMultiple, Intent intent) {
			this.isMultiple = isMultiple;
			this.intent = intent;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before doInBackground, so the spinner is up
			// before any file work starts.
			progressBar = new ProgressDialog(ReceivingSharedImagesActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressBar.setTitle("Processing");
			progressBar.setMessage(Html.fromHtml("Please Wait..."));
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setIndeterminate(false);
			progressBar.show();
			progressBar.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... vals) {
			if (isMultiple) {
				handleSendMultipleImages(intent);
			} else {
				handleSendImage(intent);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			// Runs on the main thread after doInBackground returns, so the dialog shows whatever
			// message the handlers left.
			showDialogAlert(alertMessage);

		}
	}
}
