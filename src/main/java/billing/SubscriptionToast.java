/*
 * Runnable that shows a short toast with the subscription_activated string. Any Exception thrown
 * while building or showing it is swallowed rather than passed to the posting thread.
 */
package billing;

import android.content.Context;
import android.widget.Toast;

import geeks.appz.guestlist.R;

public final class SubscriptionToast implements Runnable {
    public final Context context;

    public SubscriptionToast(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(context, context.getString(R.string.subscription_activated),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
