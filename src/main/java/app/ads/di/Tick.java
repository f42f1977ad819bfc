package app.ads.di;

/** One tick of the database's clock, handed to the updater. */
public final class Tick {
}
