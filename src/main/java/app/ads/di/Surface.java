package app.ads.di;

/** A surface that can be drawn on. */
public interface Surface {
}
