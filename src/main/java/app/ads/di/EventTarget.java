package app.ads.di;

/** Something events are sent to. */
public interface EventTarget {
}
