// Stand-in for Mobile Ads' InterstitialAdLoadCallback under its plain name.
package k8;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(a8.LoadAdError error) {
    }
}
