/*
 * Builds the home screen of a PIN-protected app. A checkbox mirrors the stored "enable" preference
 * and opens CustomPinActivity with a numeric "type" extra. Buttons open the HiddenImagesActivity,
 * HiddenVideosActivity and NotLockedActivity screens. A banner ad loads during onCreate, and
 * interstitial loading starts two seconds later. MyPrefs supplies the stored flag and both ad unit
 * IDs. The lifecycle callbacks keep isActivityIsVisible current, and the interstitial path checks
 * it both when an ad loads and five seconds later, so an ad is shown only while this screen is in
 * the foreground.
 */
package com.belnodor.imagehider.tech;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.omadahealth.lollipin.lib.PinActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.suke.widget.SwitchButton;

public class MainActivity extends PinActivity implements
        View.OnClickListener {
    /**
     * Request code for the PIN screen opened when the checkbox is turned on; onActivityResult
     * matches on it to show a toast.
     */
    private static final int REQUEST_CODE_ENABLE = 11;
    CheckBox securityBox;
    MyPrefs myPrefs;
    Uri outputFileUri;
    LinearLayout progressbar;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    private Handler handler1 = new Handler();
    /**
     * Set by onResume and cleared by onPause and onStop; the interstitial listener reads it before
     * arming its timer and again before calling show().
     */
    boolean isActivityIsVisible = true;
    InterstitialAd mInterstitialAd;
    TextView enabled;
    SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myPrefs = new MyPrefs(MainActivity.this);
        securityBox = findViewById(R.id.vibrate);
        enabled = findViewById(R.id.enabled);
        adMobBannerAd();

        // The stored flag is applied before the listener is attached, so restoring a checked state
        // on launch does not open the PIN screen.
        if (myPrefs.getEnable().equals("1")) {
            securityBox.setChecked(true);
        }
        securityBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking stores "0" first and then opens the PIN screen with type 1 without
                // awaiting a result, so the preference has already changed whatever happens on
                // that screen.
                if (!isChecked) {
                    myPrefs.setEnable("0");
                    Intent intent1 = new Intent(MainActivity.this,
                            CustomPinActivity.class);
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                }

                // Checking stores "1" and opens the PIN screen with type 0 for a result, so
                // onActivityResult runs when it returns.
                if (isChecked) {
                    myPrefs.setEnable("1");
                    Intent intent2 = new Intent(MainActivity.this,
                            CustomPinActivity.class);
                    intent2.putExtra("type", 0);
                    startActivityForResult(intent2, REQUEST_CODE_ENABLE);
                }
            }
        });

        // Every listed button goes to onClick below, which switches on the view ID.
        findViewById(R.id.button_enable_pin).setOnClickListener(this);
        findViewById(R.id.button_change_pin).setOnClickListener(this);
        findViewById(R.id.moreapps).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.button_hidden_images).setOnClickListener(this);
        findViewById(R.id.button_hidden_videos).setOnClickListener(this);
        findViewById(R.id.button_not_locked).setOnClickListener(this);

        // Start loading interstitial ads after a short delay
        new CountDownTimer(2000, 1000) {
            // The timer serves only as a delay: ticks are ignored and the work happens in
            // onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // After the delay, connectionCheck loads the interstitial that may be shown, and
                // adMobFullPageAd loads a second, separately held one.
                connectionCheck();
                adMobFullPageAd();
            }
        }.start();


    }

    public void connectionCheck() {
        // Each call assigns a new InterstitialAd to the field. The request and the listener are
        // added only when ConnectionCheck reports a connection; otherwise the object stays
        // unloaded.
        ConnectionCheck connectionCheck = new ConnectionCheck(
                MainActivity.this.getApplicationContext());
        interstitialAd = new InterstitialAd(
                MainActivity.this.getApplicationContext());
        if (connectionCheck.isConnectionAvailable()) {
            interstitialAd.setAdUnitId(myPrefs.getAddmob());
            System.out.println("Admob getting " + myPrefs.getAddmob());
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // Must follow the assignment above, because the listener reads the interstitialAd
            // field.
            addAdmobAdListner();
        }
    }

    private void addAdmobAdListner() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
                // Display takes two stages. On load, a visible screen shows the optional progress
                // layout and starts a five-second timer, and show() runs at the end only if the
                // screen is still visible. For example, if the ad loads at t=0 and the screen
                // pauses at t=3, onFinish at t=5 skips show() but still hides the progress layout.
                if (interstitialAd.isLoaded()) {
                    if (isActivityIsVisible == true) {
                        if (progressbar != null) {
                            progressbar.setVisibility(View.VISIBLE);
                        }
                        new CountDownTimer(5000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (isActivityIsVisible)
                                    interstitialAd.show();
                                if (progressbar != null) {
                                    progressbar.setVisibility(View.GONE);
                                }
                            }
                        }.start();

                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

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

    private void adMobBannerAd() {
        LinearLayout adLayout = findViewById(R.id.myAdd);
        final AdView mAdView = new AdView(this);
        // The unit ID comes from MyPrefs, which falls back to a built-in default when nothing is
        // stored.
        mAdView.setAdUnitId(myPrefs.getAddbanner());
        mAdView.setAdSize(AdSize.BANNER);
        adLayout.addView(mAdView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("banner ad" + myPrefs.getAddbanner());
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner starts loading immediately during onCreate, unlike the interstitials.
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
        // Both onPause and onStop clear the flag, so a pending five-second timer will not show an
        // ad once the screen leaves the foreground.
        isActivityIsVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityIsVisible = false;
    }

    private void adMobFullPageAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(myPrefs.getAddmob());
        requestNewInterstitial();
        // Every dismissal requests a fresh ad, so this object keeps loading a new one after each
        // close.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });
    }

    private void requestNewInterstitial() {
        // Each load builds a new request and overwrites the adRequest field that connectionCheck
        // also writes.
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click but only the change-PIN case uses it; other cases
        // create their own.
        Intent intent = new Intent(this, CustomPinActivity.class);
        switch (v.getId()) {
            case R.id.button_enable_pin:
                // setChecked fires the change listener only when the state actually changes, so an
                // already checked box opens no PIN screen.
                securityBox.setChecked(true);
                break;
            case R.id.button_change_pin:
                // Type 2 opens the PIN screen without awaiting a result, so no toast follows.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

            case R.id.moreapps:
                // ACTION_VIEW lets the system pick an app to handle the web address.
                Intent launchintent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(launchintent);
                break;
            case R.id.rate:
                launchintent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.belnodor.imagehider.tech"));
                startActivity(launchintent);
                break;
            case R.id.button_hidden_images:
                startActivity(new Intent(this, HiddenImagesActivity.class));
                break;
            case R.id.button_hidden_videos:
                startActivity(new Intent(this, HiddenVideosActivity.class));
                break;
            case R.id.button_not_locked:
                startActivity(new Intent(this, NotLockedActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast depends only on the request code; resultCode and data are not inspected.
        if (requestCode == REQUEST_CODE_ENABLE)
            Toast.makeText(MainActivity.this, "Security enabled",
                    Toast.LENGTH_SHORT).show();
    }

}
