// Stand-in for ExoPlayer's TrackGroup: the formats of one group of tracks; C rebuilds one from its
// Bundle.
package a7;

import android.os.Bundle;
import java.util.ArrayList;

public final class u0_2 implements y5.h {
    public static final android.support.v4.media.c_2 C = new android.support.v4.media.c_2();
    /**
     * Base-36 field numbers: 0 gives "0" and 1 gives "1".
     */
    static final String FIELD_FORMATS = Integer.toString(0, 36);
    static final String FIELD_ID = Integer.toString(1, 36);

    public final String id;
    /** The number of tracks (formats) in the group. */
    public final int v;
    public final ArrayList<Bundle> formats;

    public u0_2(String id, ArrayList<Bundle> formats) {
        this.id = id;
        this.formats = formats;
        // v is fixed when the group is built; the list is kept as passed, so a later change to it
        // does not change v.
        this.v = formats.size();
    }

    /** The group written in bundle (format bundles under "0", the id under "1"). */
    public static u0_2 fromBundle(Bundle bundle) {
        ArrayList<Bundle> formats = bundle.getParcelableArrayList(FIELD_FORMATS);
        // A bundle with no formats gives an empty group (v = 0); one with no id gets "".
        return new u0_2(bundle.getString(FIELD_ID, ""), formats == null ? new ArrayList<Bundle>() : formats);
    }
}
