// Stand-in for AppCompat's menu inflater (SupportMenuInflater): the platform MenuInflater.
package k;

import android.content.Context;
import android.view.MenuInflater;

public class f_2 extends MenuInflater {
    public f_2(Context context) {
        super(context);
    }
}
