package app.ads.di;

/** The handlers of the messages ads send; defaultOperation is the one a handler starts from. */
public final class HandlerRegistry {
    /**
     * An anonymous subclass with no overrides; one shared instance serves every handler.
     */
    public static final MultiOperation defaultOperation = new MultiOperation() {
    };

    private HandlerRegistry() {
    }

    /** The handlers by message name; a later register under the same name replaces the earlier one. */
    public final java.util.HashMap<String, provider.Handler> handlers = new java.util.HashMap<>();

    /**
     * HashMap accepts a null name and a null handler, and it is not synchronized.
     */
    public final void register(String name, provider.Handler handler) {
        handlers.put(name, handler);
    }
}
