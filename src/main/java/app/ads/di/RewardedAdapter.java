package app.ads.di;

/** An adapter that shows rewarded ads through its delegate. */
public abstract class RewardedAdapter {
    /**
     * Null until set; show is called through it and may throw.
     */
    public Delegate delegate;

    public abstract void setOption(boolean option);

    /** Shows the ad. */
    public interface Delegate {
        void show() throws Exception;
    }
}
