// Stand-in for the Audience Network SDK, which no registry here serves: no ads, only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public enum Orientation { HORIZONTAL }

    /**
     * This view draws nothing here, while the real view shows the ad options icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }

    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout, Orientation orientation, int iconSizeDp) {
        super(context);
    }

    public void setIconColor(int color) {
    }
}
