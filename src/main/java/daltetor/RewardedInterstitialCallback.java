/*
 * Overrides j_2's callbacks for ExcelActivity's rewarded interstitial ad. On dismissal it clears
 * activity.rewardedInterstitialAd and calls loadRewardedInterstitialAd, swallowing any exception.
 * The other callbacks are empty.
 */
package daltetor;

import a8.j_2;

import android.util.Log;

import geeks.appz.guestlist.excel.ExcelActivity;

public final class RewardedInterstitialCallback extends j_2 {
    public final ExcelActivity activity;

    @Override // a8.j_2
    public final void onAdClicked() {
    }

    @Override // a8.j_2
    public final void onAdDismissedFullScreenContent() {
        ExcelActivity excelActivity = activity;
        excelActivity.rewardedInterstitialAd = null;
        try {
            excelActivity.loadRewardedInterstitialAd();
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override // a8.j_2
    public final void onAdFailedToShowFullScreenContent(a8.a_2 adError) {
        Log.e("ads_log", "rewarded interstitial Ad failed to show fullscreen content.");
        ExcelActivity excelActivity = activity;
        // Unlike InterstitialAdCallback, a failure to show also clears the field and starts a new
        // load.
        excelActivity.rewardedInterstitialAd = null;
        try {
            excelActivity.loadRewardedInterstitialAd();
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    @Override // a8.j_2
    public final void onAdImpression() {
    }

    @Override // a8.j_2
    public final void onAdShowedFullScreenContent() {
    }

    public RewardedInterstitialCallback(ExcelActivity excelActivity) {
        super();
        activity = excelActivity;
    }
}
