package app.ads.di;

/** The first stage of a dispatch: the value to pass on. */
public class FirstStage {
    /**
     * Public and mutable; it holds whatever is passed on, null included.
     */
    public Object value;
}
