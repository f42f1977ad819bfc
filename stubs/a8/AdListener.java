// Stand-in for Mobile Ads' AdListener under its plain name: told of load failures as LoadAdError.
package a8;

public abstract class AdListener extends c_2 {
    @Override
    public void onAdFailedToLoad(k_2 error) {
        onAdFailedToLoad((LoadAdError) error);
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
