// Stand-in for Google Play's in-app review service, the manager that the app's review request runs against:
// there is no store to bind, so a request runs on the main looper and is answered with a review flow whose
// confirmation intent opens the app's page in the store.
package jb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import review.ReviewData;

public final class ReviewService extends h {
    private final Context context;

    public ReviewService(Context context) {
        super(new Connection(), context.getPackageName());
        this.context = context;
    }

    @Override
    public void d(f_2 request) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + b));
        PendingIntent confirmation = PendingIntent.getActivity(context, 0, store, PendingIntent.FLAG_IMMUTABLE);
        request.b.setResult(new ReviewData(confirmation, false));
    }

    /** The connection to the service: nothing to bind; requests run on the main looper. */
    static final class Connection extends kb.p {
        private final Handler handler = new Handler(Looper.getMainLooper());

        Connection() {
            super(h.c);
        }

        @Override
        public Handler a() {
            return handler;
        }

        @Override
        public void c(Runnable request) {
            request.run();
        }
    }
}
