/*
 * Checks the thank-you screen online and offline, using start, idle and offline inherited from
 * AppFlow. Online, the native card stays visible, its banner container holds one child and the
 * banner slot holds the stub AdView. Back does not finish the activity, the back icon starts
 * MainActivity and the exit icon finishes it. Offline, MainActivity is already started when create
 * returns, and the card ends up gone.
 */
package com.evvenia.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.evvenia.autocutout.Activity.MainActivity;
import com.evvenia.autocutout.Activity.ThankYouActivity;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThankYouTest extends AppFlow {
    @Test
    public void showsTheCardAndLeadsHomeOrOut() {
        ThankYouActivity thanks = start(ThankYouActivity.class, null);
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.cv_native_ad2).getVisibility());
        assertEquals(1, ((ViewGroup) thanks.findViewById(R.id.native_banner_ad_container2)).getChildCount());
        assertTrue(((ViewGroup) thanks.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);

        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.ivBack).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        thanks.findViewById(R.id.ivExit).performClick();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void offlineOpensHomeAtOnceAndHidesTheCard() {
        offline();
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class).create().get();
        // This is asserted before idle(), so the start has to happen inside onCreate and not in a
        // posted callback.
        assertEquals(MainActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        idle();
        // This is checked only after idle(), because the stub SDK posts its network error to the
        // main looper.
        assertEquals(View.GONE, thanks.findViewById(R.id.cv_native_ad2).getVisibility());
    }
}
