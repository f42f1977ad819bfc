package app.ads.di;

/** An operation that can be run for several entries. */
public interface MultiOperation {
}
