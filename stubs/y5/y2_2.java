// Stand-in for ExoPlayer's Tracks: a value the player listener is told about (no player here reports it),
// with its Group (a_2), which LayerUtils rebuilds from a Bundle (the group's track group, a project type, is
// held as an Object so that stubs/ compiles alone).
package y5;

public class y2_2 {

    /** Tracks.Group: one track group with each track's support level and selection. */
    public static final class a_2 implements h {
        public static final String A = Integer.toString(0, 36);
        public static final String B = Integer.toString(1, 36);
        public static final String C = Integer.toString(3, 36);
        public static final String D = Integer.toString(4, 36);

        public final Object group;
        public final boolean adaptiveSupported;
        public final int[] trackSupport;
        public final boolean[] trackSelected;

        /**
         * Unlike ExoPlayer, array lengths are not checked against the group's length.
         */
        public a_2(Object group, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
            this.group = group;
            this.adaptiveSupported = adaptiveSupported;
            this.trackSupport = trackSupport.clone();
            this.trackSelected = trackSelected.clone();
        }
    }
}
