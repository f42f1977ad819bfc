package selection;

import collect.ColumnInfoTable;
import java.util.Comparator;
import player.MediaFormat;
import source.FormatGroup;

/** Chooses the tracks to play. */
public final class TrackChooser {
    /** Orders values from low to high. */
    public static final Comparator<Integer> ORDER = Integer::compare;

    /** The limits of the choice: the viewport's size and whether the video may be turned to fit it. */
    public static final class Parameters {
        /**
         * MAX_VALUE leaves the viewport unbounded by default, and rotation is allowed unless
         * turned off.
         */
        public int viewportWidth = Integer.MAX_VALUE;
        public int viewportHeight = Integer.MAX_VALUE;
        public boolean allowRotation = true;
    }

    /** A video track that may be chosen, with what is known about how well it fits. */
    public static final class VideoCandidate {
        public final int groupIndex;
        public final FormatGroup group;
        public final int trackIndex;
        public final MediaFormat format;
        public final Parameters parameters;
        public final int support;
        public final int groupSupport;
        public final boolean withinMaxPixels;

        /**
         * Reads the format at construction: trackIndex must be within group.formats or this
         * throws.
         */
        public VideoCandidate(int groupIndex, FormatGroup group, int trackIndex, Parameters parameters, int support, int groupSupport, boolean withinMaxPixels) {
            this.groupIndex = groupIndex;
            this.group = group;
            this.trackIndex = trackIndex;
            this.format = group.formats[trackIndex];
            this.parameters = parameters;
            this.support = support;
            this.groupSupport = groupSupport;
            this.withinMaxPixels = withinMaxPixels;
        }
    }

    /** The choice of tracks. */
    public static final class Selection {

        /** Lists the candidate tracks of one group. */
        public interface Factory {
            /**
             * Gives the candidate tracks for the group at groupIndex, using the supports given.
             */
            ColumnInfoTable selectTracks(int groupIndex, FormatGroup group, int[] supports);
        }
    }
}
