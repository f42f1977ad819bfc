// Stand-in for the ads SDK's AdOverlayInfoParcel: the description of an ad overlay to open; the ad
// SDK is a plain stand-in, so it carries nothing.
package com.google.android.gms.ads.internal.overlay;

public final class AdOverlayInfoParcel {
}
