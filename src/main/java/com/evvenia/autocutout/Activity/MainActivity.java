/*
 * Runs the home screen. It fills a native ad slot and a banner ad, wires the rate, more, gallery
 * and My Creation buttons, and shows an exit dialog on back. A gallery pick returns through
 * onActivityResult, which decodes the image into the static selectedBitmap and then starts
 * Byte_FreeCropActivity. The My Creation button and the exit dialog's yes button follow one
 * pattern. With a connection, a non-cancelable loading dialog covers the screen while an
 * interstitial loads, and the next screen opens once the ad is dismissed or fails. Without one,
 * showNoInternetDialog appears. Both flows store their interstitial in one field.
 */
package com.evvenia.autocutout.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.evvenia.autocutout.MyApplication;
import com.evvenia.autocutout.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ads.AdInitializer;

public class  MainActivity extends AppCompatActivity {
    /**
     * Replaced by a newly inflated exit layout on every back press; onBackPressed looks up the yes
     * and no buttons and the ad container in it.
     */
    private View exitDialogView;
    private AdView adView;
    /**
     * Holds only the interstitial created most recently by either the My Creation click or the
     * exit dialog; each request overwrites it, and onDestroy releases whatever it holds, if
     * anything.
     */
    private InterstitialAd interstitialAd;
    private final String tag = MainActivity.class.getSimpleName();
    private ImageView btnRate, btnMore, btnGallery, btnMyCreation;
    /**
     * Set to null at the start of every successful gallery result and then to the decoded image;
     * being public and static, it can be read from other classes without a reference to this
     * activity.
     */
    public static Bitmap selectedBitmap;
    /**
     * Content Uri of the last successful gallery pick, kept even when decoding it fails.
     */
    private Uri selectedUri;
    /**
     * Fills a native ad slot once the ad SDK reports a loaded ad. It keeps the ad, the context
     * used for inflating and the target layout given by loadNativeAd. onAdLoaded reads from the
     * stored ad, not from its own argument.
     */
    class NativeAdLoadListener implements NativeAdListener {
        final NativeAd ad;
        final Context context;
        final NativeAdLayout adLayout;

        NativeAdLoadListener(NativeAd ad, Context context, NativeAdLayout adLayout) {
            this.ad = ad;
            this.context = context;
            this.adLayout = adLayout;
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdLoaded(Ad loadedAd) {
            // Clears any earlier view registration on this ad before new views are registered at
            // the end of the method.
            ad.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false so layout parameters come from adLayout while the
            // unit is added explicitly on the next line; nothing is removed from adLayout first,
            // so each load appends one more unit.
            LinearLayout adUnit = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_splash, adLayout, false);
            adLayout.addView(adUnit);
            LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
            adOptionsView.setIconColor(Color.parseColor("#000000"));
            adChoicesContainer.removeAllViews();
            // The ad choices container is emptied first so this options view is its only child, at
            // index 0.
            adChoicesContainer.addView(adOptionsView,0);
            MediaView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adUnit.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);
            nativeAdMedia.setListener(new NoOpMediaViewListener());
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdBody.setText(ad.getAdBodyText());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            // With no call to action the button becomes INVISIBLE rather than GONE, so it still
            // keeps its space in the layout.
            nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            sponsoredLabel.setText("Sponsored");

            // Register the icon, media and call-to-action views to listen for clicks.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            // The whole unit is registered, with the media and icon views named separately; the
            // list passes the icon, media and button as the views that take clicks.
            ad.registerViewForInteraction(adUnit, nativeAdMedia, nativeAdIcon, clickableViews);

            // Tag the views with their native ad components
            NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Load failures are only logged with the error code and message; no view is added to
            // the slot.
            Log.e("hik's", "onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage() );
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        /**
         * Every callback is empty, so media playback events reach the media view and are ignored.
         */
        class NoOpMediaViewListener implements MediaViewListener {

            @Override
            public void onComplete(MediaView mediaView) {
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
            }

            @Override
            public void onPause(MediaView mediaView) {
            }

            @Override
            public void onPlay(MediaView mediaView) {
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }
        }
    }
    /**
     * Builds a new native ad on each call, so the home screen and every exit dialog request their
     * own ad; the result lands in adLayout through NativeAdLoadListener. The ad is created with
     * this activity, while context is used only for inflating and the options view.
     */
    private void loadNativeAd(Context context, NativeAdLayout adLayout){
        NativeAd nativeAd = new NativeAd(this, MyApplication.nativeAdId);
        NativeAdLoadListener nativeAdListener = new NativeAdLoadListener(nativeAd, context, adLayout);
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build()
        );
    }



    /**
     * Shows a non-cancelable dialog. Its image shakes when the dialog opens and again on each tap
     * of the dialog body. The only ways out are the refresh and exit buttons.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.no_internet);
        dialog.setCancelable(false);
        ImageView refresh = dialog.findViewById(R.id.refresh);
        ImageView exit = dialog.findViewById(R.id.exit);
        ImageView img = dialog.findViewById(R.id.img);
        LinearLayout main = dialog.findViewById(R.id.nointernet);
        Animation myanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        img.startAnimation(myanim);

        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img.startAnimation(myanim);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only reinstalls the My Creation click listener. It does not repeat the
                // action that led here, so the user must tap again.
                dialog.dismiss();
                // Retry MyCreation functionality
                setupMyCreationClick();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit finishes this activity whichever flow opened the dialog, including the exit
                // dialog's yes button.
                finish();  // Close the activity
            }
        });
        dialog.show();
    }

    /**
     * The connection is checked at click time, not when the listener is set. When it is present, a
     * non-cancelable loading dialog stays up until the interstitial is dismissed or fails. Both
     * outcomes open Kzone_MyCreationActivity, and this activity stays on the back stack.
     */
    private void setupMyCreationClick() {
        btnMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetChecker.isInternetAvailable(MainActivity.this)) {
                    final Dialog adsDialog = new Dialog(MainActivity.this);
                    adsDialog.setContentView(R.layout.ads_dialog);
                    adsDialog.setCancelable(false);
                    adsDialog.show();
                    // A new interstitial replaces the field on every click; earlier instances are
                    // not destroyed here.
                    interstitialAd = new InterstitialAd(MainActivity.this, MyApplication.interstitialAdId);
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e(tag, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e(tag, "Interstitial ad dismissed.");
                            adsDialog.dismiss();
                            // Navigation happens only after the user closes the ad, never while it
                            // is on screen.
                            startActivity(new Intent(getApplicationContext(),Kzone_MyCreationActivity.class));
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
                            adsDialog.dismiss();
                            startActivity(new Intent(getApplicationContext(),Kzone_MyCreationActivity.class));
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
                            // Shown as soon as it loads; the loading dialog stays underneath until
                            // the ad is dismissed.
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
                    showNoInternetDialog();
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every button is looked up in the inflated layout.
     */
    private void initViews() {
        btnRate = findViewById(R.id.rate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate opens the store page for this app's own package name only when a connection
                // is reported; otherwise a short toast is shown.
                if (isInternetConnected()) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } else {
                    Toast.makeText(MainActivity.this, "Chek Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More opens a fixed developer page in the store, with no connection check.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(intent);
            }
        });

        btnGallery = findViewById(R.id.gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, a missing read permission makes this click request it with
                // request code 3 without opening the picker. Below 23, or once the permission is
                // granted, the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {  //Marshmallow runtime permission

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }

                } else {
                    openGalleryPicker();
                }
            }

        });

        btnMyCreation = findViewById(R.id.btn_mycreation);
        // Set through setupMyCreationClick so that showNoInternetDialog's refresh button can
        // install the same listener again.
        setupMyCreationClick();
    }


    public boolean isInternetConnected() {
        return InternetChecker.isInternetAvailable(this);
    }


    /**
     * Starts ACTION_PICK for any image type, using the public Pictures directory path as the data
     * Uri; request code 20 is the one onActivityResult checks.
     */
    public void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        String pictureDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        intent.setDataAndType(data, "image/*");
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, which leaves selectedBitmap
        // unchanged.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            selectedUri = data.getData();
            // A pick that can't be opened or decoded leaves the field null and opens no crop screen.
            selectedBitmap = null;
            // try-with-resources closes the stream whether decoding returns or an IOException is
            // thrown.
            try (InputStream inputStream = getContentResolver().openInputStream(selectedUri)) {

                selectedBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (selectedBitmap != null) {
                startActivity(new Intent(MainActivity.this, Byte_FreeCropActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler is never called, so back alone does not leave; the activity
        // closes only through the yes button. Each press makes a new layout, dialog and native ad
        // request.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.traparentdialog);
        exitDialogView = LayoutInflater.from(this).inflate(R.layout.exitdialog, null);
        builder.setView(exitDialogView);
        loadNativeAd(this, exitDialogView.findViewById(R.id.native_ad_container_dialog));
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show; back and outside taps no longer dismiss it, so only the yes and no
        // buttons close it.
        dialog.setCancelable(false);
        TextView yes = exitDialogView.findViewById(R.id.yes);
        TextView no = exitDialogView.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit dialog closes before the connection check, so either the loading dialog
                // or the no-internet dialog takes its place.
                dialog.dismiss();
                if (InternetChecker.isInternetAvailable(MainActivity.this)) {
                    final Dialog adsDialog = new Dialog(MainActivity.this);
                    adsDialog.setContentView(R.layout.ads_dialog);
                    adsDialog.setCancelable(false);
                    adsDialog.show();
                    interstitialAd = new InterstitialAd(MainActivity.this, MyApplication.interstitialAdId);
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e(tag, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e(tag, "Interstitial ad dismissed.");
                            adsDialog.dismiss();
                            Intent intent = new Intent(MainActivity.this, ThankYouActivity.class);
                            startActivity(intent);
                            // finish removes this activity, so back from ThankYouActivity does not
                            // return here; a failed ad leads to the same path below.
                            finish();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(tag, "Interstitial ad failed to load: " + adError.getErrorMessage());
                            adsDialog.dismiss();
                            Intent intent = new Intent(MainActivity.this, ThankYouActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d(tag, "Interstitial ad is loaded and ready to be displayed!");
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
                }
                else {
                    // Offline, the user gets the no-internet dialog instead of leaving; its exit
                    // button then finishes this activity.
                    showNoInternetDialog();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets the fullscreen flag on this window after the content view has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The view is cast to NativeAdLayout, so this container must be declared as one in the
        // layout.
        loadNativeAd(this, findViewById(R.id.native_ad_container));

//----------------------------------Banner_Ads------------------------------------------------------------------------

        adView = new AdView(this, MyApplication.bannerAdId, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        // Runs after both ad requests above have been made.
        AdInitializer.initialize(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // adView is set in onCreate, so it is released without a check; the interstitial exists
        // only if one of the two flows started a load.
        adView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

}
