package adclient;

import android.os.Bundle;

import java.util.List;

/** An ad request as it is sent: of its fields only the extras (adapter name to that adapter's bundle) are read. */
public final class AdRequestParcel {
    public final Bundle extras;

    public AdRequestParcel(int version, long birthday, Bundle extras, int gender, List keywords, boolean testDevice,
            int childDirected, boolean manualImpressions, String publisherId, Object searchParams, Object location,
            String contentUrl, Bundle networkExtras, Bundle customTargeting, List categoryExclusions, String requestAgent,
            String requestPackage, boolean forFamilies, Object adInfo, int underAge, String maxRating,
            List neighboringUrls, int timeoutMillis, String adString, int flags) {
        // Only extras is kept; every other argument is dropped, so the values passed for them have
        // no effect.
        this.extras = extras;
    }
}
