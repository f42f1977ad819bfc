package app.ads.di;

/** A surface that can be drawn on. */
public interface Surface {
    /** Opens the given click-through value (a URL); true once handed on. */
    boolean open(String value);
}
