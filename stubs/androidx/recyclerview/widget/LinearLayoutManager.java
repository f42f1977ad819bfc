// Stand-in for androidx LinearLayoutManager: RecyclerView here always lays its items out in a vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** The items go in a vertical list, whatever the orientation. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
