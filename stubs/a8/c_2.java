// Stand-in for Mobile Ads' AdListener.
package a8;

public abstract class c_2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(k_2 error) {
    }
}
