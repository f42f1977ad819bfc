// Stand-in for androidx LinearLayoutManager: RecyclerView here always lays its items out in a vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /** orientation 1: vertical, the only one the app asks for. */
    public LinearLayoutManager(int orientation) {
    }
}
