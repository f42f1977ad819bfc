package app.ads.di;

/**
 * The provider of the ads SDK's shared background executor, handed to the ad graph's parts
 * (GridLayoutUtils.clickHandler); kind is the variant it was made as.
 */
public final class ClickHandler implements Provider {
    /**
     * kind is kept but never changes get's result.
     */
    public final int kind;

    public ClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Every instance returns the same shared executor.
        return AdExecutors.background;
    }
}
