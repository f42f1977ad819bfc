package app.ads.di;

/** Shows a rewarded video. */
public interface RewardedShowable {
    /**
     * A failure to show is reported as ShowFailedException, with its cause.
     */
    void showRewardedVideo(boolean flag, android.content.Context context, AdContext adContext) throws ShowFailedException;
}
