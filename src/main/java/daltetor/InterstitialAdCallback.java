/*
 * Overrides j_2's callbacks for ExcelActivity's interstitial ad. On dismissal it clears
 * activity.interstitialAd and calls loadInterstitialAd. On a failure to show, it logs and clears
 * the field but does not reload. The other callbacks are empty.
 */
package daltetor;

import a8.j_2;

import android.util.Log;

import geeks.appz.guestlist.excel.ExcelActivity;

public final class InterstitialAdCallback extends j_2 {
    public final ExcelActivity activity;

    @Override // a8.j_2
    public final void onAdClicked() {
    }

    @Override // a8.j_2
    public final void onAdDismissedFullScreenContent() {
        ExcelActivity excelActivity = activity;
        excelActivity.interstitialAd = null;
        try {
            // Any exception from loading is caught, and the result of getMessage is discarded.
            excelActivity.loadInterstitialAd();
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override // a8.j_2
    public final void onAdFailedToShowFullScreenContent(a8.a_2 adError) {
        Log.e("ads_log", "interstitial Ad failed to show fullscreen content.");
        activity.interstitialAd = null;
    }

    @Override // a8.j_2
    public final void onAdImpression() {
    }

    @Override // a8.j_2
    public final void onAdShowedFullScreenContent() {
    }

    public InterstitialAdCallback(ExcelActivity excelActivity) {
        super();
        activity = excelActivity;
    }
}
