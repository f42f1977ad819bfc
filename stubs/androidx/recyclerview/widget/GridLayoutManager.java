// Stand-in for androidx GridLayoutManager: a grid of one column, the only span count the app asks for.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
    }
}
