/*
 * Starts the Audience Network ad library with the given context.
 */
package ads;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

public class AdInitializer {
    public static void initialize(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
