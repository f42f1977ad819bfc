// Stand-in for androidx AppCompat's SearchView: the platform SearchView (its OnQueryTextListener included).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
