/*
 * Wraps every subclass screen in a shared layout that holds a banner ad above a content container,
 * and can also show a full-screen interstitial ad. onCreate installs that shared layout, and the
 * overridden setContentView then inflates each subclass layout into the container. The paid flag
 * from PreferenceTool decides whether the banner is loaded or torn down, each time the screen is
 * created or resumed. showInterstitial counts calls through the shared App.homeShowTillAd counter,
 * and only then loads an ad; the active flag, kept by onResume and onPause, decides whether a
 * loaded ad is shown at once or postponed.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import cz.mirivik.android.financnikalkulacky.App;
import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

public abstract class AdMobActivity extends BaseActivity {

    private com.google.android.gms.ads.AdView adView;
    private ViewGroup flAdContainer;

    /**
     * True only between onResume and onPause, so an interstitial that finishes loading while the
     * screen is hidden is not shown over another screen.
     */
    private boolean active = false;

    /**
     * Holds a loaded interstitial until it is shown, and is cleared once it has been shown or has
     * failed to load.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the base class on purpose, because this class's own setContentView inflates into
        // flAdContainer; subclasses must call super.onCreate before their own setContentView, or
        // the container is still null.
        super.setContentView(R.layout.activity_ad_mob);

        flAdContainer = (ViewGroup) findViewById(R.id.flAdContainer);

        actualizeAds();
    }

    /**
     * The first call from onCreate loads the banner when not paid; later calls from onResume find
     * adView already set and only resume it. When paid, the banner is hidden, destroyed and
     * dropped.
     */
    protected void actualizeAds() {
        if (PreferenceTool.getInstance().isPaid()) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
                adView = null;
            }
        } else {
            if (adView == null) {
                adView = (AdView) findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(FacebookAdapter.class, new Bundle())
                        .build();
                adView.loadAd(adRequest);
            }
            adView.resume();
        }
    }

    private void loadInterstialAd() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so the same ad object is
                                // never shown a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // The ad is shown straight after it loads rather than kept for later.
                        showNewVersionOfInteristialAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    private void showNewVersionOfInteristialAd() {
        if (mInterstitialAd != null) {
            if (active) {
                mInterstitialAd.show(this);
                PreferenceTool.getInstance().setLastAdTime(System.currentTimeMillis());
            } else {
                // Resets the counter so that the next showInterstitial call tries again at once
                // instead of waiting for another three calls.
                App.homeShowTillAd = 0;
            }
        }
    }

    public void showInterstitial() {
        if (!PreferenceTool.getInstance().isPaid()) {
            // Post-decrement: from 3 the checks see 3, 2 and 1 (no load), and the fourth call sees
            // 0, resets the counter to 3 and may load, so about one call in four leads to an ad.
            if (App.homeShowTillAd-- <= 0) {
                App.homeShowTillAd = 3 ;
                // No interstitials until two days have passed since the stored ad install date.
                if ((PreferenceTool.getInstance().getAdsInstallDate().getTime() + (2 * Constants.DAY_IN_MILISECONDS)) < System.currentTimeMillis()) {
                    loadInterstialAd();
                }
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces any earlier content, so calling it again swaps the screen body while the banner
        // stays in place.
        flAdContainer.removeAllViews();
        getLayoutInflater().inflate(layoutResID, flAdContainer, true);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Cleared before super.onPause so that a load callback arriving during or after the pause
        // sees the screen as hidden.
        active = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        actualizeAds();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
