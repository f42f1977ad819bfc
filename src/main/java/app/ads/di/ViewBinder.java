package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ViewBinder (see AdFactory). */
public final class ViewBinder extends AdFactory {
    /**
     * Forwards the parts to AdFactory unchanged; nothing else is kept.
     */
    public ViewBinder(Object... parts) {
        super(parts);
    }
}
