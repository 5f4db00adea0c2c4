/*
 * Covers the home screen: the ads shown on opening, the rate and more buttons, the gallery
 * permission and pick, the interstitial before my creations, the no-internet dialog and the exit
 * dialog. Each test starts from a home screen that was just opened and idled. Several tests act
 * once online and again after offline cuts the network.
 */
package com.evvenia.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenia.autocutout.Activity.Byte_FreeCropActivity;
import com.evvenia.autocutout.Activity.Kzone_MyCreationActivity;
import com.evvenia.autocutout.Activity.MainActivity;
import com.evvenia.autocutout.Activity.ThankYouActivity;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppFlow {
    /**
     * This field is set up per test instance, so each test has its own home screen.
     */
    private final MainActivity main = start(MainActivity.class, null);

    @Test
    public void opensWithBannerAndBoundNativeAd() {
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        View unit = ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildAt(0);
        // By the time start's idle returns, the native ad has been loaded and bound into its
        // layout.
        assertEquals("Sponsored", ((TextView) unit.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertEquals(View.INVISIBLE, unit.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }

    @Test
    public void rateOpensTheStoreOnlineAndToastsOffline() {
        main.findViewById(R.id.rate).performClick();
        // Online, rate starts a view of the app's store page.
        assertEquals("market://details?id=com.evvenia.autocutout", shadowOf(main).getNextStartedActivity().getDataString());

        offline();
        // Offline, the same click starts nothing and only shows a toast.
        main.findViewById(R.id.rate).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Chek Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheDeveloperPage() {
        main.findViewById(R.id.btn_more).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A view intent to the store's developer page, checked by its prefix only.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void galleryAsksPermissionThenPicksIntoFreeCrop() throws Exception {
        main.findViewById(R.id.gallery).performClick();
        // Without the permission, the click asks for it with code 3. The request itself is
        // recorded as a start for result with that code and nothing else, so the picker doesn't
        // open yet.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        ShadowActivity.IntentForResult picker = pick(main, 100, 80);
        // Once the permission is granted, the picker uses code 20 and asks for any image type.
        assertEquals(20, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picked file is decoded into the shared bitmap at its full 100 px width before free
        // crop starts.
        assertEquals(100, MainActivity.selectedBitmap.getWidth());
        assertEquals(Byte_FreeCropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Cleared so the check below shows that a cancelled pick stores nothing.
        MainActivity.selectedBitmap = null;
        main.findViewById(R.id.gallery).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(MainActivity.selectedBitmap);
        // The latest start is still the picker itself, so a cancel starts no crop screen.
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void myCreationsRunsTheInterstitialThenOpens() {
        main.findViewById(R.id.btn_mycreation).performClick();
        // A dialog shows while the interstitial loads; idle lets the load finish, which closes the
        // dialog and opens the creations screen.
        Dialog adsDialog = ShadowDialog.getLatestDialog();
        assertTrue(adsDialog.isShowing());
        idle();
        assertFalse(adsDialog.isShowing());
        assertEquals(Kzone_MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsNoInternetWhoseRefreshRetriesAndExitFinishes() {
        offline();
        main.findViewById(R.id.btn_mycreation).performClick();
        Dialog noInternet = ShadowDialog.getLatestDialog();
        // Refresh while still offline closes the dialog and opens nothing.
        noInternet.findViewById(R.id.refresh).performClick();
        assertFalse(noInternet.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btn_mycreation).performClick();
        noInternet = ShadowDialog.getLatestDialog();
        assertNotNull(noInternet.findViewById(R.id.nointernet));
        // Exit in the no-internet dialog finishes the home screen.
        noInternet.findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogNoStaysAndYesGoesToThankYou() {
        main.onBackPressed();
        // idle lets the exit dialog's native ad load into its container.
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.native_ad_container_dialog)).getChildCount());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Yes opens the thank-you screen and finishes home.
        idle();
        assertEquals(ThankYouActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitYesOfflineShowsNoInternet() {
        offline();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Offline, yes opens the no-internet dialog instead, and home stays open.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.nointernet));
        assertFalse(main.isFinishing());
    }
}
