package app.ads.di;

/** The target a sink builder writes its elements to. */
public interface ElementTarget {
}
