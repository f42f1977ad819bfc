// Stand-in for Mobile Ads' RewardedInterstitialAd: there is no ad to serve, so a load reports a failure.
package s8;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class a_2 {
    /** Loads an ad for the unit: reports "no fill" to the callback on the main looper. */
    public static void b(Context context, String adUnitId, a8.f_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load fails here, unlike Mobile Ads.
                callback.onAdFailedToLoad(new a8.LoadAdError(3, "No ad to serve."));
            }
        });
    }

    public abstract void c(a8.j_2 callback);

    public abstract void d(Activity activity, a8.n_2 listener);
}
