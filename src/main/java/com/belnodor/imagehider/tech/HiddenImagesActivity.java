/*
 * Lists the files in a hidden folder on external storage as a grid and lets the user view, unhide,
 * delete or share them. init fills the adapter on the main thread through handler. A tap opens the
 * full-screen viewer in showImage unless multi-select is on, and a long press turns multi-select
 * on and shows the bottom buttons. Unhiding moves files into the Pictures folder and asks the
 * media scanner to index them. Bulk unhide and bulk delete run in CustomProgressBar, after which
 * the activity finishes, while single-image actions restart the activity through refresh so the
 * grid is listed again.
 */
package com.belnodor.imagehider.tech;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belnodor.imagehider.tech.adapters_pojos.HiddenGalleryPath;
import com.belnodor.imagehider.tech.adapters_pojos.HiddenImagesAdapter;
import com.belnodor.imagehider.tech.utilities.TouchZoomImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HiddenImagesActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Holds the grid's items and their selection state; getSelected, isAnySelected and getItem all
	 * read from it.
	 */
	HiddenImagesAdapter adapter;
	Handler handler;
	GridView hiddenImageGallery;
	ImageView NoMediaImage;
	private ImageLoader imageLoader;

	Button btnUnHideImg, btnShareImgs, btnDeleteImgs;

	/**
	 * Only ever set to true in this class, by a long press; while true, taps toggle selection
	 * instead of opening the viewer, and a new instance from refresh starts with it false again.
	 */
	boolean isMultiClick = false;

	private Handler uiHandler = new Handler();

	AdRequest adRequest;
	InterstitialAd mInterstitialAd, interstitialAd;
	MyPrefs myPrefs;
	LinearLayout progressbar;

	/**
	 * onResume sets this and onPause and onStop clear it, so an interstitial that loads late is
	 * not shown while the activity is in the background.
	 */
	boolean isActivityIsVisible = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hidden_img_gallery);

		myPrefs = new MyPrefs(getApplicationContext());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// initImageLoader must run before init, because init hands imageLoader to both the adapter
		// and the scroll listener.
		initImageLoader();
		init();

		new CountDownTimer(5000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
			}
		}.start();

	}

	/**
	 * Creates a new interstitial each call and loads it, with the ad unit id from MyPrefs and the
	 * showing listener, only when a network is available; with no connection nothing is requested.
	 */
	public void connectionCheck() {
		ConnectionCheck connectionCheck = new ConnectionCheck(
				getApplicationContext());
		interstitialAd = new InterstitialAd(getApplicationContext());
		if (connectionCheck.isConnectionAvailable()) {
			interstitialAd.setAdUnitId(myPrefs.getAddmob());
			System.out
					.println("Admob getting " + myPrefs.getAddmob());
			adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			addAdmobAdListner();
		}

	}

	private void addAdmobAdListner() {
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				// Shows the progress bar, waits two seconds, then displays the ad only if the
				// activity is still visible; the bar is hidden either way.
				if (interstitialAd.isLoaded() && isActivityIsVisible) {
					progressbar.setVisibility(View.VISIBLE);
					new CountDownTimer(2000, 1000) {

						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							if (isActivityIsVisible)
								interstitialAd.show();
							progressbar.setVisibility(View.GONE);
						}
					}.start();
				}

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			};

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

		});
	}

	// adMob Banner ad
	private void adMobBannerAd() {
		// The banner is built in code, added to the myAdd container and made visible once its ad
		// has loaded.
		LinearLayout adView = findViewById(R.id.myAdd);

		final AdView mAdView = new AdView(this);
		mAdView.setAdUnitId(myPrefs.getAddbanner());
		mAdView.setAdSize(AdSize.BANNER);
		adView.addView(mAdView);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("banner ad" + myPrefs.getAddbanner());
				mAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityIsVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityIsVisible = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityIsVisible = false;
	}

	/**
	 * Loads an interstitial and requests a new one each time one is closed, so another ad starts
	 * loading right after each close.
	 */
	private void adMobFullPageAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(myPrefs.getAddmob());

		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
	}

	private void requestNewInterstitial() {
		adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void initImageLoader() {
		try {
			// The cache folder is a hidden .temp_tmp directory at the external storage root,
			// created here before it is handed to the image loader.
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs();

			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),
					CACHE_DIR);

			// Images are scaled exactly to the target view and decoded as RGB_565, which takes two
			// bytes per pixel instead of the four of ARGB_8888, and they are cached on disk.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// The disk cache has no size limit, and the memory cache holds weak references, so the
			// garbage collector can reclaim bitmaps that are not in use.
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
		}

	}

	private void init() {
		handler = new Handler();

		hiddenImageGallery = findViewById(R.id.hiddengridGallery);
		hiddenImageGallery.setFastScrollEnabled(true);

		adapter = new HiddenImagesAdapter(getApplicationContext(), imageLoader);

		// The two true flags pause image loading while the grid scrolls and while it flings.
		final PauseOnScrollListener listener = new PauseOnScrollListener(
				imageLoader, true, true);
		hiddenImageGallery.setOnScrollListener(listener);

		hiddenImageGallery.setOnItemLongClickListener(mItemLongClickListner);
		hiddenImageGallery.setOnItemClickListener(mItemMulClickListener);

		// Starts in single-pick mode; a long press switches the adapter to multiple pick.
		adapter.setMultiplePick(false);
		hiddenImageGallery.setAdapter(adapter);

		NoMediaImage = findViewById(R.id.imgNoMediaHidden);
		btnUnHideImg = findViewById(R.id.btnUnhideImg);
		btnShareImgs = findViewById(R.id.btnShareHidden);
		btnDeleteImgs = findViewById(R.id.btnDeleteHidden);

		btnUnHideImg.setOnClickListener(this);
		btnShareImgs.setOnClickListener(this);
		btnDeleteImgs.setOnClickListener(this);

		// The listing and adapter fill are posted to handler, which this method created on the
		// main thread, so getGalleryPhotos, addAll and checkImageStatus all run on the UI thread.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {

					@Override
					public void run() {
						adapter.addAll(getGalleryPhotos());
						checkImageStatus();
					}
				});
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();

	}

	/**
	 * Shows the empty-state image only when the adapter has no items.
	 */
	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			NoMediaImage.setVisibility(View.VISIBLE);
		} else {
			NoMediaImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each bottom button needs at least one selected item; delete runs the background task
		// with flag 1, unhide runs it with flag 0, and share runs directly.
		switch (v.getId()) {
		case R.id.btnDeleteHidden:
			if (adapter.isAnySelected()) {
				new CustomProgressBar(1).execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please select at least one image.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.btnShareHidden:
			if (adapter.isAnySelected()) {
				shareMultipleImages();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please select at least one image.", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.btnUnhideImg:
			if (adapter.isAnySelected()) {
				new CustomProgressBar(0).execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please select at least one image.", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Count of entries found by the last getGalleryPhotos; the viewer's next and previous buttons
	 * use it as the wrap-around bound.
	 */
	int totalImage;

	private ArrayList<HiddenGalleryPath> getGalleryPhotos() {
		ArrayList<HiddenGalleryPath> galleryList = new ArrayList<HiddenGalleryPath>();
		try {
			File galleryFolder = new File(Environment
					.getExternalStorageDirectory()
					+ "/.MyPrivacy_Secure_folder/images");

			if (galleryFolder.isDirectory()) {
				File[] imageFiles = galleryFolder.listFiles();
				// listFiles is not filtered, so every entry in the folder becomes one
				// HiddenGalleryPath holding its absolute path.
				totalImage = imageFiles.length;
				for (int i = 0; i < imageFiles.length; i++) {
					HiddenGalleryPath hiddenGalleryPath = new HiddenGalleryPath();
					hiddenGalleryPath.sdcardPath = imageFiles[i]
							.getAbsolutePath();

					galleryList.add(hiddenGalleryPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reversed, so the grid shows entries in the opposite of listFiles order; if listing
		// throws, whatever was collected is still returned.
		Collections.reverse(galleryList);
		return galleryList;

	}

	/**
	 * Runs on the CustomProgressBar background thread. For each selected path, the name is the
	 * text after the first "images/" (indexOf plus 7 skips those seven characters), with every
	 * "devanki" replaced by a dot; for example /x/images/photodevankijpg becomes photo.jpg.
	 */
	protected void UnhideImagesMethod() {
		ArrayList<HiddenGalleryPath> selectedItems = adapter.getSelected();
		String[] allPath = new String[selectedItems.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = selectedItems.get(i).sdcardPath;
			String FileName = allPath[i].substring(allPath[i]
					.indexOf("images/") + 7);
			FileName = FileName.replace("devanki", ".");
			unHideImage(allPath[i], FileName);
		}

	}

	/**
	 * Moves a file into the Pictures folder at the external storage root under the given name,
	 * creating that folder if needed. The move is tried only when no file of that name exists
	 * there, and the scan is requested only when renameTo succeeds; otherwise the file stays where
	 * it is.
	 */
	protected void unHideImage(String path, String fileName) {

		File folder = new File(Environment.getExternalStorageDirectory(),
				"/Pictures");

		if (!folder.isDirectory()) {
			folder.mkdir();
		}

		File from = new File(path);
		File to = new File(folder.getAbsolutePath() + "/" + fileName);
		if (!to.exists() && from.renameTo(to))
			scanFile(to.getAbsolutePath());

	}

	/**
	 * Asks the media scanner to index the moved file so that gallery apps can list it; the
	 * completion callback does nothing.
	 */
	private void scanFile(String path) {

		MediaScannerConnection.scanFile(HiddenImagesActivity.this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Runs bulk unhide when flag is 0 and bulk delete for any other flag, off the UI thread and
	 * behind a spinner that outside touches do not close, then finishes the activity.
	 */
	private class CustomProgressBar extends AsyncTask<Void, Integer, Void> {
		ProgressDialog progressBar;
		int flag = 0;

		public CustomProgressBar(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(HiddenImagesActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressBar.setTitle("Processing");
			progressBar.setMessage(Html.fromHtml("Please Wait..."));
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setIndeterminate(false);
			progressBar.show();
			progressBar.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (flag == 0) {
				UnhideImagesMethod();
			} else {
				deleteMultipleImages();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			// finish runs 1500 ms after the spinner closes; this Handler binds to the UI thread
			// because onPostExecute runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500);
		}

	}

	/**
	 * Opens a full-width dialog showing the item at position at half size, with dismiss, unhide,
	 * delete, share, next and previous buttons. itemPosition and itemAlert track the item on
	 * screen, so every button acts on the image currently displayed.
	 */
	private void showImage(int position) {
		this.itemPosition = position;
		itemAlert = adapter.getItem(itemPosition);

		final Dialog alertDialog = new Dialog(this);
		/** Removing the Title Bar of the Dialog Box */
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.dialog_img_view);
		/*
		 * Touching outside the dialog does not dismiss it.
		 */
		alertDialog.setCanceledOnTouchOutside(false);

		Window window = alertDialog.getWindow();
		/** Makes the dialog window background transparent */
		window.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		/*
		 * Full width, height wrapping the content
		 */
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		alertDialog.show();

		LinearLayout ll_hidden = alertDialog
				.findViewById(R.id.ll_hidden_container);
		ll_hidden.setVisibility(View.VISIBLE);

		final TouchZoomImageView image = alertDialog
				.findViewById(R.id.img_show);

		image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));

		alertDialog.findViewById(R.id.dismissBt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

		alertDialog.findViewById(R.id.btnUnhideImgsingle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Uses the same naming rule as UnhideImagesMethod, and after the move
						// refresh restarts the activity so the grid lists the folder again.
						String FileName = itemAlert.sdcardPath
								.substring(itemAlert.sdcardPath
										.indexOf("images/") + 7);
						FileName = FileName.replace("devanki", ".");
						unHideImage(itemAlert.sdcardPath, FileName);

						alertDialog.dismiss();
						refresh();
					}
				});

		alertDialog.findViewById(R.id.btnDeleteHiddensingle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Deletes the file directly, then restarts the activity to reload the
						// grid.
						new File(itemAlert.sdcardPath).delete();

						alertDialog.dismiss();
						refresh();
					}
				});

		alertDialog.findViewById(R.id.btnShareHiddensingle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareImage(itemAlert.sdcardPath);
					}
				});

		alertDialog.findViewById(R.id.next_bt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Wraps from the last index to 0; with totalImage 5, position 4 goes to 0,
						// and any other position advances by one.
						if (itemPosition == totalImage - 1) {
							itemPosition = 0;
							itemAlert = adapter.getItem(itemPosition);
							image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
						} else {
							itemPosition = itemPosition + 1;
							itemAlert = adapter.getItem(itemPosition);
							image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
						}

					}
				});

		alertDialog.findViewById(R.id.previous_bt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Wraps from 0 to totalImage - 1, which is 4 when there are 5 entries; any
						// other position steps back by one.
						if (itemPosition == 0) {
							itemPosition = totalImage - 1;
							itemAlert = adapter.getItem(itemPosition);
							image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
						} else {
							itemPosition = itemPosition - 1;
							itemAlert = adapter.getItem(itemPosition);
							image.setImageBitmap(createBitmapFromFile(itemAlert.sdcardPath));
						}

					}
				});

	}

	/**
	 * Reloads the grid by finishing this instance and starting a new one, which lists the folder
	 * again and starts with nothing selected.
	 */
	protected void refresh() {
		finish();
		startActivity(new Intent(this, HiddenImagesActivity.class));
	}

	/**
	 * Shares one file through a chooser as a file Uri with a generic image type.
	 */
	protected void shareImage(String imagepath) {
		Uri uri = Uri.fromFile(new File(imagepath));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, "Share Image!"));
	}

	/**
	 * A long press turns on multi-select for the rest of this instance: it shows the bottom action
	 * buttons and toggles the pressed item, and returning true consumes the event so the click
	 * listener does not fire as well.
	 */
	AdapterView.OnItemLongClickListener mItemLongClickListner = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			findViewById(R.id.llHiddenBottomContainer).setVisibility(View.VISIBLE);
			isMultiClick = true;
			adapter.setMultiplePick(true);

			adapter.changeSelection(view, position);
			return true;
		}
	};

	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In multi-select a tap only toggles selection; otherwise it opens the viewer at that
			// position.
			if (isMultiClick)
				adapter.changeSelection(view, position);
			else
				showImage(position);

		}
	};

	/**
	 * Shares every selected file in one ACTION_SEND_MULTIPLE intent, each as a file Uri in the
	 * EXTRA_STREAM list.
	 */
	protected void shareMultipleImages() {
		Intent sharingIntent = new Intent();

		sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		sharingIntent.setType("image/*");
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		ArrayList<HiddenGalleryPath> selectedItems = adapter.getSelected();
		String[] allPath = new String[selectedItems.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = selectedItems.get(i).sdcardPath;
			imageUris.add(Uri.fromFile(new File(allPath[i])));
		}
		sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				imageUris);
		startActivity(Intent.createChooser(sharingIntent, "Share Images"));

	}

	/**
	 * Runs on the background thread and deletes each selected file; the boolean returned by delete
	 * is not checked.
	 */
	protected void deleteMultipleImages() {
		ArrayList<HiddenGalleryPath> selectedItems = adapter.getSelected();
		String[] allPath = new String[selectedItems.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = selectedItems.get(i).sdcardPath;
			new File(allPath[i]).delete();
		}
	}

	private Bitmap createBitmapFromFile(String imgPath) {
		// Decode at half size to reduce memory use
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so a 4000x3000 image decodes to 2000x1500,
		// which is a quarter of the pixels.
		opt.inSampleSize = 2;
		return BitmapFactory.decodeFile(imgPath, opt);
	}

	/**
	 * The item and index currently shown in the showImage dialog; the next and previous handlers
	 * update both together.
	 */
	HiddenGalleryPath itemAlert;
	int itemPosition;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (adapter.isAnySelected())
			refresh();
		else
			finish();

	}

}
