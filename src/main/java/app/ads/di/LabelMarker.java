package app.ads.di;

/** A label marker constant; kind tells the default (0) from the secondary (1) one. */
public final class LabelMarker {
    public final int kind;

    public LabelMarker(int kind) {
        // There is no range check, so kinds other than 0 and 1 are kept as given.
        this.kind = kind;
    }
}
