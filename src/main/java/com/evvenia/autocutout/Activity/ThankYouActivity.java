/*
 * Shows a closing screen with a native banner ad inside a card and a standard banner ad. The card
 * becomes visible only when the native banner loads and is hidden if loading fails. The back arrow
 * returns to MainActivity, through an interstitial behind a non-cancelable loading dialog when a
 * connection is available. The exit button closes the task's activities that share this affinity,
 * and the system back key does nothing.
 */
package com.evvenia.autocutout.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.evvenia.autocutout.MyApplication;
import com.evvenia.autocutout.R;

import java.util.ArrayList;

public class ThankYouActivity extends AppCompatActivity {
    ImageView btnExit, btnBack;
    AdView adView;
    /**
     * Builds a new native banner ad on each call and asks for all of its media to be cached.
     * NativeBannerAdListener gets a one-slot array that will hold the inflated unit.
     */
    private void loadNativeBannerAd(Context context, NativeAdLayout adLayout){
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, MyApplication.nativeBannerAdId);
        NativeAdListener nativeAdListener = new NativeBannerAdListener(nativeBannerAd, context, new LinearLayout[1], adLayout);
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(nativeAdListener)
                        .build());
    }
    /**
     * Non-static inner class, so findViewById inside it searches this activity's layout for the
     * card that wraps the ad.
     */
    class NativeBannerAdListener implements NativeAdListener {
        final NativeBannerAd nativeBannerAd;
        final Context context;
        /**
         * Length-one array whose only slot receives the unit inflated in onAdLoaded; the slot
         * stays null until then.
         */
        final LinearLayout[] containerHolder;
        final NativeAdLayout adLayout;

        NativeBannerAdListener(NativeBannerAd nativeBannerAd, Context context, LinearLayout[] containerHolder, NativeAdLayout adLayout) {
            this.nativeBannerAd = nativeBannerAd;
            this.context = context;
            this.containerHolder = containerHolder;
            this.adLayout = adLayout;
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e("divrsity", "onAdLoaded: "+ad );
            // The card is revealed only after a successful load.
            CardView cardView=findViewById(R.id.cv_native_ad2);
            cardView.setVisibility(View.VISIBLE);
            nativeBannerAd.unregisterView();
            containerHolder[0] = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.s_ad_unit_fb_banner_native, adLayout, false);
            // adLayout is emptied before the new unit goes in, so repeated loads replace the unit
            // rather than stack.
            adLayout.removeAllViews();
            adLayout.addView(containerHolder[0]);
            RelativeLayout adChoicesContainer = containerHolder[0].findViewById(R.id.ad_choices_container);
            // Horizontal options view; the container is cleared next so that it is the only child.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            TextView nativeAdTitle = containerHolder[0].findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = containerHolder[0].findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = containerHolder[0].findViewById(R.id.native_ad_sponsored_label);
            MediaView nativeIconView = containerHolder[0].findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = containerHolder[0].findViewById(R.id.native_ad_call_to_action);
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE keeps the button's space when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText("Sponsored");
            ArrayList<View> nativeAdViews = new ArrayList<>();
            nativeAdViews.add(nativeAdCallToAction);
            // The icon view is passed as the ad's icon, but only the call-to-action button is
            // listed as clickable.
            nativeBannerAd.registerViewForInteraction(
                    containerHolder[0], nativeIconView, nativeAdViews);
        }
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("diversity", "onError: "+adError.getErrorMessage() );
            CardView cardView=findViewById(R.id.cv_native_ad2);
            // GONE removes the card and its space when no ad can be shown.
            cardView.setVisibility(View.GONE);
        }
        @Override
        public void onLoggingImpression(Ad ad) {
        }
        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }

    private InterstitialAd interstitialAd;
    private final String tag=ThankYouActivity.class.getSimpleName();

    /**
     * The connection is checked twice: once here when the screen is set up, and again on each
     * click. If offline at setup, MainActivity starts immediately and the back button gets no
     * listener. If offline at click time, MainActivity opens without an ad.
     */
    private void setupBackButton() {
        if (InternetChecker.isInternetAvailable(this)) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InternetChecker.isInternetAvailable(ThankYouActivity.this)) {
                        final Dialog adsDialog = new Dialog(ThankYouActivity.this);
                        adsDialog.setContentView(R.layout.ads_dialog);
                        adsDialog.setCancelable(false);
                        adsDialog.show();
                        interstitialAd = new InterstitialAd(ThankYouActivity.this, MyApplication.interstitialAdId);
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Log.e(tag, "Interstitial ad displayed.");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Log.e(tag, "Interstitial ad dismissed.");
                                adsDialog.dismiss();
                                // This activity is not finished, so it stays on the back stack
                                // beneath the new MainActivity.
                                startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
                                adsDialog.dismiss();
                                startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
                                // Shown as soon as it loads, with the loading dialog behind it
                                // until the ad is dismissed.
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Log.d(tag, "Interstitial ad clicked!");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Log.d(tag, "Interstitial ad impression logged!");
                            }
                        };

                        interstitialAd.loadAd(
                                interstitialAd.buildLoadAdConfig()
                                        .withAdListener(interstitialAdListener)
                                        .build());
                    } else {
                        startActivity(new Intent(ThankYouActivity.this, MainActivity.class));
                    }
                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void initViews() {
        btnBack = findViewById(R.id.ivBack);
        btnExit = findViewById(R.id.ivExit);
        setupBackButton();
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });



    }

    /**
     * Empty, so the system back key is ignored here; the screen is left only through the back or
     * exit buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        // Requested before the banner ad and the buttons; the card keeps its layout visibility
        // until the listener shows or hides it.
        loadNativeBannerAd(this, findViewById(R.id.native_banner_ad_container2));


//----------------------------------Banner_Ads------------------------------------------------------------------------

        adView = new AdView(this, MyApplication.bannerAdId, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        // Runs last, so setupBackButton may start MainActivity while this screen is still being
        // created.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // adView is set in onCreate before this can run; interstitialAd exists only if a back
        // click started a load.
        adView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
