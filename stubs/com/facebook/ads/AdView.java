// Stand-in for the Audience Network SDK, which no registry here serves: no ads, only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that never has content to show, so it takes no room. */
public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Nothing loads and no listener is called, unlike the real banner.
     */
    public void loadAd() {
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }
}
