// Stand-in for Mobile Ads' InterstitialAd (plain name): there is no ad to serve, so a load reports a failure.
package k8;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class InterstitialAd {
    /** Loads an ad for the unit: reports "no fill" to the callback on the main looper. */
    public static void b(Context context, String adUnitId, a8.AdRequest request, final InterstitialAdLoadCallback callback) {
        // Any thread works here; Mobile Ads demands the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new a8.LoadAdError(3, "No ad to serve."));
            }
        });
    }

    public abstract void c(a8.FullScreenContentCallback callback);

    public abstract void e(Activity activity);
}
