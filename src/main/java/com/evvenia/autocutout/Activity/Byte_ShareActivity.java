/*
 * Shows the finished image on a share screen, with buttons that send it to other apps or a system
 * chooser, a native ad, and an interstitial shown on the way back home. onCreate inflates the
 * layout, starts the native ad load, and findViewID binds the preview and top bar to
 * ShareData.shareBitmap. The activity itself handles clicks on the share buttons and home. Home
 * runs showInterstitialAd, which either loads and shows an interstitial and then restarts
 * MainActivity as a fresh task, or opens a retry dialog when offline. ShareData's bitmap, saved
 * path and provider authority must be set before this screen opens and before any click.
 */
package com.evvenia.autocutout.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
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
import com.evvenia.autocutout.view.ImageBackgroundBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.ShareData;

/**
 * Acts as the click listener for home and the four share buttons, so onClick dispatches on the
 * clicked view's id.
 */
public class Byte_ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView akShareMore;
    ImageView back;
    ImageView facebook;
    private TextView home;
    ImageView imageView;
    ImageView instagram;
    /**
     * Replaced with a new instance on each showInterstitialAd call, so onDestroy releases only the
     * latest one.
     */
    InterstitialAd interstitialAd;
    private ImageView whatsApp;
    /**
     * Static and public, set to true just before leaving for MainActivity after the interstitial
     * closes or fails; nothing in this class resets it to false.
     */
    public static boolean adDismissed = false;
    /**
     * Passed as the tag to every interstitial log call; it is never assigned in this class.
     */
    String logTag;


    /**
     * Starts an asynchronous load; all binding happens later in NativeAdBinder.onAdLoaded, and a
     * failed load only logs, leaving the container empty.
     */
    private void loadNativeAd(Context context, NativeAdLayout nativeAdLayout) {
        NativeAd nativeAd = new NativeAd(this, MyApplication.nativeAdId);


        // Set a listener to get notified on changes or when the user interacts with the ad.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdBinder(nativeAd, context, nativeAdLayout))
                        .build());
    }

    /**
     * Keeps the ad, context and target layout together so the load callback can inflate and fill
     * the ad view once data arrives.
     */
    class NativeAdBinder implements NativeAdListener {
        final NativeAd ad;
        final Context context;
        final NativeAdLayout nativeAdLayout;

        NativeAdBinder(NativeAd ad, Context context, NativeAdLayout nativeAdLayout) {
            this.ad = ad;
            this.context = context;
            this.nativeAdLayout = nativeAdLayout;
        }


        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Detaches any earlier view registration before the ad is bound to freshly inflated
            // views, so the ad is not tied to two view trees.
            this.ad.unregisterView();

            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflated with attachToRoot false so the parent's layout params apply, then added
            // explicitly on the next line.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_splash, this.nativeAdLayout, false);
            this.nativeAdLayout.addView(adView);


            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            // The options view takes the NativeAdLayout as its container argument, not the
            // inflated child.
            AdOptionsView adOptionsView = new AdOptionsView(this.context, this.ad, this.nativeAdLayout);
            adOptionsView.setIconColor(Color.parseColor("#000000"));

            // Clears the container first so repeated loads do not stack several options icons.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);


            MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);




            // Implements every MediaViewListener callback as a no-op, so playback events are
            // accepted and ignored.
            class MediaListenerStub implements MediaViewListener {

                @Override
                public void onVolumeChange(MediaView mediaView, float v) {

                }

                @Override
                public void onPause(MediaView mediaView) {

                }

                @Override
                public void onPlay(MediaView mediaView) {

                }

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
            }




            nativeAdMedia.setListener(new MediaListenerStub());


            nativeAdTitle.setText(this.ad.getAdvertiserName());
            nativeAdBody.setText(this.ad.getAdBodyText());
            ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(this.ad.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when there is no call to action.
            callToAction.setVisibility(this.ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(this.ad.getAdCallToAction());
            sponsoredLabel.setText("Sponsored");


            // Only the icon, media and call-to-action button are clickable; taps on the title,
            // body and social text do not trigger the ad.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(callToAction);
            this.ad.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);

            // Tags each view with its component role for the ad SDK; the sponsored label and
            // options view are left untagged.
            NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(adView.findViewById(R.id.native_ad_social_context), NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            NativeAdBase.NativeComponentTag.tagView(callToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);


        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("hik's","onError:n "+adError.getErrorCode()+" "+ adError.getErrorMessage());
        }
    }



    /**
     * Not cancelable, so it closes only through retry or exit. Retry calls showInterstitialAd,
     * which checks connectivity again and reopens this dialog while still offline.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.no_internet);

        dialog.setCancelable(false);

        ImageView btn_retry = dialog.findViewById(R.id.refresh);
        ImageView exit = dialog.findViewById(R.id.exit);
        final ImageView img = dialog.findViewById(R.id.img);
        final LinearLayout layout = dialog.findViewById(R.id.nointernet);

        // The shake runs once when the dialog opens and again on each tap on the layout.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        img.startAnimation(shake);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img.startAnimation(shake);
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showInterstitialAd();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }



    /**
     * Online, a blocking dialog covers the screen while the ad loads. onAdLoaded shows the ad, and
     * both dismissal and load error lead to the same navigation home. Offline, it falls through to
     * showNoInternetDialog.
     */
    private void showInterstitialAd() {
        if (InternetChecker.isInternetAvailable(this)) {
            Dialog dialog = new Dialog(Byte_ShareActivity.this);
            dialog.setContentView(R.layout.ads_dialog);
            // Not cancelable, so the user cannot dismiss it while the ad is loading; only the
            // dismiss or error callback closes it.
            dialog.setCancelable(false);
            dialog.show();
            interstitialAd = new InterstitialAd(this, MyApplication.interstitialAdId);



            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(logTag, "Interstitial ad displayed.");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(logTag, "Interstitial ad dismissed.");
                    dialog.dismiss();
                    Byte_ShareActivity.adDismissed = true;
                    Intent intent = new Intent (Byte_ShareActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the whole back stack, so MainActivity
                    // becomes the only activity and Back from it cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ToHome", true);
                    // The extra keys and values are read elsewhere; this path and the error path
                    // send the same pair.
                    intent.putExtra("from", 200);
                    startActivity(intent);
                    Byte_ShareActivity.this.finish();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());

                    // On a load error the user goes home exactly as after dismissal, so a missing
                    // ad never blocks navigation.
                    dialog.dismiss();
                    Byte_ShareActivity.adDismissed = true;
                    Intent intent = new Intent (Byte_ShareActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ToHome", true);
                    intent.putExtra("from", 200);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
                    // Shows the ad as soon as it loads; the loading dialog stays up underneath
                    // until the dismiss callback.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(logTag, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(logTag, "Interstitial ad impression logged!");
                }
            };

            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            // Returns so the online path does not also open the no-internet dialog.
            return;
        }
        showNoInternetDialog();
    }


    LinearLayout topBar;


    /**
     * Both the preview and the top bar background come from ShareData.shareBitmap, so it has
     * to be set before this screen is created.
     */
    private void findViewID() {
        topBar = findViewById(R.id.top);
        imageView = findViewById(R.id.shareimageview);
        imageView.setImageBitmap(ShareData.shareBitmap);
        this.home = findViewById(R.id.home);
        this.home.setOnClickListener(this);
        this.whatsApp = findViewById(R.id.iv_whatsapp);
        this.whatsApp.setOnClickListener(this);
        this.instagram = findViewById(R.id.iv_instagram);
        this.instagram.setOnClickListener(this);
        this.facebook = findViewById(R.id.iv_facebook);
        this.facebook.setOnClickListener(this);
        this.akShareMore = findViewById(R.id.iv_Share_More);
        this.akShareMore.setOnClickListener(this);

        // The top bar background is a bitmap built from the same shared image by
        // ImageBackgroundBuilder, so it follows whatever image is being shared.
        Bitmap blurred = ImageBackgroundBuilder.build(this, ShareData.shareBitmap);
        topBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), blurred));


    }

    /**
     * True only during the two seconds after a first Back press; a second press in that window
     * leaves the screen.
     */
    boolean exitPending = false;

    /**
     * Example: Back at 0 s shows the toast, and Back again at 1.5 s opens MainActivity and
     * finishes. If the second press comes at 2.5 s, the flag has been reset, so the toast shows
     * again. Unlike the home path, no task-clearing flags are set here.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            startActivity(new Intent(Byte_ShareActivity.this, MainActivity.class));
            finish();
            return;
        }
        this.exitPending = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Handler created without a looper argument posts to this thread's looper, so the reset
        // runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // The shared intent and its content URI are built before the switch for every click,
        // including home, so ShareData.savedImagePath and the provider authority must be valid
        // even when the user only taps home.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String packageName = getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, "Auto Cut Out Created By :  \n : https://play.google.com/store/apps/details?id=" + packageName);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, ShareData.fileProviderAuthority, new File(ShareData.savedImagePath)));
        switch (v.getId()) {
            case R.id.home:
                showInterstitialAd();
                return;
            case R.id.iv_facebook:
                // Targeting one package sends the share straight to that app without showing a
                // chooser.
                intent.setPackage("com.facebook.katana");
                startActivity(intent);
                return;
            case R.id.iv_instagram:
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.putExtra(Intent.EXTRA_TEXT, "Auto Cut Out Created By :  \n : https://play.google.com/store/apps/details?id=" + getPackageName());
                // Builds its own intent whose stream points at Kzone_ImageEditActivity.outputPath,
                // not ShareData.savedImagePath.
                instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, ShareData.fileProviderAuthority, new File(Kzone_ImageEditActivity.outputPath)));
                instagramIntent.setPackage("com.instagram.android");
                startActivity(instagramIntent);
                return;
            case R.id.iv_whatsapp:
                // If startActivity throws, for example because no activity matches the package,
                // the exception is caught and the user sees a toast instead.
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_Share_More:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Auto Cut Out Create By :  \n : https://play.google.com/store/apps/details?id=" + packageName);
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, ShareData.fileProviderAuthority, new File(ShareData.savedImagePath)));
                startActivity(Intent.createChooser(sendIntent, "Share Image using"));
                return;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.act_share_image);

        // Starts the native ad load before findViewID, so the ad request runs while the rest of
        // the screen is bound.
        loadNativeAd(this,findViewById(R.id.native_ad_container));
        // Fullscreen is set after setContentView, on the window that already holds the inflated
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewID();
        back = findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to MainActivity without clearing the task, unlike the home button's
                // path.
                Intent intent = new Intent(Byte_ShareActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // interstitialAd is null unless home was tapped while online, hence the check before
        // releasing it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
