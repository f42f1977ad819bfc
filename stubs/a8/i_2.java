// Stand-in for Mobile Ads' BaseAdView: an empty FrameLayout; there is no ad to serve, so a load reports a failure.
package a8;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private c_2 listener;

    public i_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports "no fill" to the listener on the main looper. */
    public void b(f_2 request) {
        // No ad ever loads, so onAdLoaded is never called, unlike Mobile Ads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No ad to serve."));
            }
        });
    }

    /** Destroys the ad view. */
    public void a() {
        removeAllViews();
        listener = null;
    }
}
