// Stand-in for the ads SDK's overlay launcher: opening an ad overlay is accepted and shows nothing
// (the ad SDK is a plain stand-in).
package s9;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

public final class Paint2 {
    /**
     * Shows nothing, whereas the ads SDK opens the overlay.
     */
    public static void show(Context context, AdOverlayInfoParcel overlay, boolean fromUser) {
    }
}
