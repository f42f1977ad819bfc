package app.ads.di;

/** A token handed over as an item. */
public final class Token {
}
