package app.ads.di;

/** The handlers of the messages ads send; defaultOperation is the one a handler starts from. */
public final class HandlerRegistry {
    public static final MultiOperation defaultOperation = new MultiOperation() {
    };

    private HandlerRegistry() {
    }
}
