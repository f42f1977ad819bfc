// Stand-in for Mobile Ads' RewardedInterstitialAdLoadCallback under its plain name.
package s8;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {
    }

    public void onAdFailedToLoad(a8.LoadAdError error) {
    }
}
