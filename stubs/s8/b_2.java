// Stand-in for Mobile Ads' RewardedInterstitialAdLoadCallback.
package s8;

public abstract class b_2 {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(a8.k_2 error) {
    }
}
