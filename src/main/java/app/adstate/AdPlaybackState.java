package app.adstate;

import android.os.Bundle;
import app.bundle.Bundleable;

/**
 * The ad groups of a piece of media and the playback position among them, rebuilt from bundles
 * under the keys below.
 */
public final class AdPlaybackState implements Bundleable {
    /**
     * Renaming any key stops bundles written with the old names from being read.
     */
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_POSITION = "position";
    public static final String KEY_DURATION = "duration";
    /**
     * AdGroup uses the same "count" string, but in the group's own bundle.
     */
    public static final String KEY_COUNT = "count";

    public final Object adsId;
    public final AdGroup[] adGroups;
    public final long adResumePositionUs;
    public final long contentDurationUs;
    public final int removedAdGroupCount;

    /**
     * Arrays are kept as given, not copied, so changing adGroups later changes this state.
     */
    public AdPlaybackState(Object adsId, AdGroup[] adGroups, long adResumePositionUs, long contentDurationUs, int removedAdGroupCount) {
        this.adsId = adsId;
        this.adGroups = adGroups;
        this.adResumePositionUs = adResumePositionUs;
        this.contentDurationUs = contentDurationUs;
        this.removedAdGroupCount = removedAdGroupCount;
    }

    /** One group of ads played at the same time: its time and how many ads it holds. */
    public static final class AdGroup implements Bundleable {
        public static final String KEY_TIME = "time";
        public static final String KEY_COUNT = "count";

        /**
         * A missing count reads as -1; a missing time reads as Bundle's default, 0L.
         */
        public static final Creator CREATOR = bundle -> new AdGroup(bundle.getLong(KEY_TIME), bundle.getInt(KEY_COUNT, -1));

        public final long timeUs;
        public final int count;

        public AdGroup(long timeUs, int count) {
            this.timeUs = timeUs;
            this.count = count;
        }
    }
}
