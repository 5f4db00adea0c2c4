/*
 * Takes the bitmap held in MainActivity.selectedBitmap, scales it to fit the screen less a small
 * margin, and hosts a CropView of that size for the user to trace a region on. When Done is
 * pressed, the points stored on CropView become a blurred path mask, and the image is drawn inside
 * or outside that path into resultImage. An interstitial ad is then loaded after a short delay.
 * When the ad is dismissed or fails, the root layout is captured into MainActivity.selectedBitmap
 * and the erase screen is started, after which the crop area is rebuilt. Rotate and reset rebuild
 * the CropView around the current bitmap, and a banner ad is loaded in onCreate.
 */
package com.evvenia.autocutout.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.evvenia.autocutout.MyApplication;
import com.evvenia.autocutout.R;
import com.evvenia.autocutout.view.CropView;

public class Byte_FreeCropActivity extends  AppCompatActivity implements View.OnClickListener  {



    AdView bannerAd;
    private InterstitialAd interstitialAd;
    int rotation = 0;

    private ImageView backButton;
    private RelativeLayout rootLayout;
    private LinearLayout resetButton;
    private LinearLayout rotateButton;
    private ImageView doneButton;
    private ImageView resultImage;

    /**
     * The size the bitmap is scaled to in onCreate; later rotations resize the bitmap itself and
     * leave these as they were.
     */
    private int imageWidth;
    private int imageHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * The area the image must fit: screen width less 1dp and screen height less 60dp, reused by
     * rotate to refit a turned bitmap.
     */
    private int maxWidth;
    private int maxHeight;
    private CropView cropView;
    /**
     * The working bitmap, replaced by scaling and by each rotation; resetCropView and
     * applyCropMask both read it.
     */
    private Bitmap imageBitmap;
    private RelativeLayout cropLayout;
    private RelativeLayout closeLayout;

    /**
     * True for 2 seconds after a first back press, during which a second press leaves the screen.
     */
    boolean exitPending = false;

    private void initViews() {
        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        resultImage = findViewById(R.id.our_image);
        rotateButton = findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        // Kept hidden until Done is pressed; this is the view later captured into the bitmap
        // handed to the erase screen.
        rootLayout.setVisibility(View.INVISIBLE);

        doneButton = findViewById(R.id.iv_done);
        doneButton.setEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootLayout.setVisibility(View.VISIBLE);
                // An empty point list means nothing has been traced, so only a hint is shown and
                // Done stays enabled.
                if (CropView.points.size() == 0) {
                    Snackbar instructionBar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView snackbarText = instructionBar.getView().findViewById(R.id.snackbar_text);
                    snackbarText.setTextColor(Color.WHITE);
                    instructionBar.show();
                } else {
                    // Disabled until the ad answers, so a second press can't start a second hand-off.
                    doneButton.setEnabled(false);
                    // Chooses the side of the traced path that is kept: true keeps the inside,
                    // false the outside.
                    boolean insideCrop = CropView.isInside();
                    System.out.println("boolean_value" + insideCrop);
                    // The mask is drawn into resultImage first, so the later capture of rootLayout
                    // includes the cut-out.
                    applyCropMask(insideCrop);
                    scheduleAdShow();
                }
            }
        });


    }
    /**
     * The dialog can't be cancelled, so the user must pick refresh or exit; refresh reruns the
     * whole ad step, connection check included, so it can reopen this dialog.
     */
    private void showNoInternetDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.no_internet);
        dialog.setCancelable(false);
        ImageView refreshButton = dialog.findViewById(R.id.refresh);
        ImageView exitButton = dialog.findViewById(R.id.exit);
        ImageView shakeImage=dialog.findViewById(R.id.img);
        LinearLayout noInternetLayout=dialog.findViewById(R.id.nointernet);
        // The shake plays once on open and again on each tap of the dialog body.
        final Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        shakeImage.startAnimation(shake);
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shakeImage.startAnimation(shake);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                showInterstitialAd();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
    /**
     * With a connection, a dialog that can't be cancelled covers the screen while the ad loads;
     * the error and dismissed callbacks both run the same hand-off to the erase screen. Without
     * one, the no-internet dialog is shown instead.
     */
    private void showInterstitialAd() {
        if (InternetChecker.isInternetAvailable(this)) {
            final Dialog adDialog = new Dialog(this);
            adDialog.setContentView(R.layout.ads_dialog);
            adDialog.setCancelable(false);
            adDialog.show();
            // Initialize the interstitial ad
            interstitialAd = new InterstitialAd(this, MyApplication.interstitialAdId);

            // Create ad listener
            InterstitialAdListener adListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    Log.e("Byte_FreeCropActivity", "Interstitial ad failed to load: " + adError.getErrorMessage());

                    adDialog.dismiss();
                    // Captures rootLayout at its current size, result image included, passes it on
                    // through the static field, then clears the result and rebuilds the crop area
                    // for when the user comes back.
                    MainActivity.selectedBitmap = createViewBitmap(rootLayout);
                    startActivity(new Intent(Byte_FreeCropActivity.this, Kzone_EraseActivity.class));
                    resultImage.setImageBitmap(null);
                    resetCropView();
                    doneButton.setEnabled(true);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("Byte_FreeCropActivity", "Interstitial ad is loaded and ready to be displayed!");

                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked
                    Log.d("Byte_FreeCropActivity", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged
                    Log.d("Byte_FreeCropActivity", "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("Byte_FreeCropActivity", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial ad dismissed callback
                    Log.e("Byte_FreeCropActivity", "Interstitial ad dismissed.");

                    adDialog.dismiss();
                    // Same hand-off as the error path, so the flow goes on whether or not an ad
                    // was seen.
                    MainActivity.selectedBitmap = createViewBitmap(rootLayout);
                    startActivity(new Intent(Byte_FreeCropActivity.this, Kzone_EraseActivity.class));
                    resultImage.setImageBitmap(null);
                    resetCropView();
                    doneButton.setEnabled(true);
                }
            };

            // Load a new interstitial ad
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current laid-out size; a view with zero width
     * or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * Rotates about the origin and lets createBitmap compute the new bounds, so a 90-degree turn
     * swaps the sides, e.g. 1069x854 becomes 854x1069; filtering smooths the result.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_free_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bannerAd = new AdView(this, MyApplication.bannerAdId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer =findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        // The bitmap must already be stored by MainActivity before this screen starts, since its
        // width is read right away.
        imageBitmap = MainActivity.selectedBitmap;
        initViews();
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Density factors are truncated to whole pixels, e.g. at density 2.75 the 60dp reserve is
        // 165px.
        int dp1 = (int) (1 * getResources().getDisplayMetrics().density);
        int dp60 = (int) (60 * getResources().getDisplayMetrics().density);
        maxWidth = screenWidth - dp1;
        maxHeight = screenHeight - dp60;

        // Grow small images or shrink large ones until they fit the available area
        if (imageWidth < maxWidth && imageHeight < maxHeight) {

            // Both sides grow by the same 10% per step, so the aspect ratio is kept apart from
            // truncation. A step is taken only when its result still fits, so with a 1077x1980
            // area and a 500x400 image this stops at 1069x854, because 1175 is not below 1077.
            while ((int) (imageWidth * 1.1) < maxWidth && (int) (imageHeight * 1.1) < maxHeight) {
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);

        } else {
            // Each step cuts both sides by 10% until both fit; with a 1077x1980 area a 2000x1500
            // image goes 1800x1350, 1620x1215, 1458x1093, 1312x983, 1180x884 and stops at
            // 1062x795.
            while (imageWidth > maxWidth || imageHeight > maxHeight) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);

        }
        System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);

        // Builds the first CropView now that the bitmap has its final size.
        resetCropView();

    }

    @Override
    protected void onDestroy() {
        // The interstitial exists only once showInterstitialAd has run with a connection, hence
        // the null check.
        bannerAd.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Posts the ad step to this thread's looper 100 ms after the Done click returns, so the masked
     * image is set before the waiting dialog opens.
     */
    private void scheduleAdShow() {
        Handler handler = new Handler();
        handler.postDelayed(new ShowAdRunnable(), 100L);
    }

    class ShowAdRunnable implements Runnable {
        @Override
        public void run() {
            showInterstitialAd();
        }
    }
    private void resetCropView() {
        // The crop area is sized to the bitmap's pixel size before a new CropView replaces the old
        // one.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        layoutParams.height = imageBitmap.getHeight();
        layoutParams.width = imageBitmap.getWidth();
        cropLayout.setLayoutParams(layoutParams);
        // The old CropView is dropped and a new one is built for the current bitmap, so a rotated
        // or rescaled image gets a crop view of matching size.
        cropLayout.removeView(cropView);
        cropView = new CropView(this, imageBitmap);
        cropLayout.addView(cropView);
    }

    /**
     * The output is screen-sized, not image-sized, and the traced points are used as pixel
     * positions on a bitmap drawn at the origin.
     */
    public void applyCropMask(boolean isInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap outputBitmap = Bitmap.createBitmap(screenWidth, screenHeight, imageBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        // A 40px normal blur gives the path a soft alpha edge, so the cut-out fades out instead of
        // ending sharply.
        BlurMaskFilter maskFilter = new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(maskFilter);
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            } else {
                path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
            }
        }
        System.out.println("points" + CropView.points.size());
        // The default fill style fills the path as if closed, so the last point joins the first
        // without an explicit close.
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels only where the mask has alpha; SRC_OUT keeps them only where
        // it is transparent, giving the outside of the trace.
        Xfermode xfermode = isInside ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) : new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(imageBitmap, 0, 0, paint);

        // Display the output Bitmap
        resultImage.setImageBitmap(outputBitmap);
    }

    @Override
    public void onBackPressed() {
        // A second press inside the 2 second window exits; otherwise the flag is set and a delayed
        // task clears it again.
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        },2000);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close control hides its own layout and nothing else.
        if (id == R.id.closeView) {
            closeLayout.setVisibility(View.GONE);
        } else if (id == R.id.reset) {
            // Reset clears the shown result and rebuilds the crop view around the bitmap as it is,
            // so rotations are kept.
            resultImage.setImageBitmap(null);
            resetCropView();
        } else if (id == R.id.rotate) {
            rotation = 90;
            // Each press turns the current bitmap a further 90 degrees. A turned bitmap that no
            // longer fits the area is scaled down to fit, and resetCropView resizes the crop area
            // to it.
            imageBitmap = rotateBitmap(imageBitmap, 90);
            // The scale never exceeds 1, so a turned bitmap is only shrunk; with a 1077x1980 area,
            // 854x1069 gives 1 and is unchanged, while 1000x1800 turns to 1800x1000 and becomes
            // about 1077x598.
            float fit = Math.min(1f, Math.min((float) maxWidth / imageBitmap.getWidth(), (float) maxHeight / imageBitmap.getHeight()));
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) (imageBitmap.getWidth() * fit), (int) (imageBitmap.getHeight() * fit), true);
            resultImage.setImageBitmap(null);
            resetCropView();
        }
    }
}
