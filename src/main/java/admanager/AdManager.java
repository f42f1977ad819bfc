package admanager;

import android.content.Context;

import banner.AdView;

/** Stands in for the ads SDK's ad manager: it makes banner views (banner.AdView) in its context. */
public final class AdManager {
    public final Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /** Starts an ad of the format ("BANNER") for the ad unit; the stand-in has no use for the options and listener. */
    public AdBuilder createAd(Context context, String adUnitId, String format, Object options, Object listener) {
        // The builder gets the context passed here, not the manager's. options and listener are
        // dropped.
        return new AdBuilder(context, adUnitId, format);
    }

    /** Builds the ad view of one ad. */
    public static final class AdBuilder {
        private final Context context;
        private final String adUnitId;
        private final String format;

        AdBuilder(Context context, String adUnitId, String format) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.format = format;
        }

        public AdView build() {
            // Each call makes a new view, so building twice gives two ads.
            return new AdView(context, adUnitId, format);
        }
    }
}
