package ads;

/**
 * Marks a listener of the ads runtime. One that stands for an ad manager also makes its banner
 * ads (createBannerAd); any other has none to make.
 */
public interface Listener {

    default banner.AdView createBannerAd() {
        // The default throws, so only listeners that override this make banner ads.
        throw new UnsupportedOperationException("No banner ads here");
    }
}
