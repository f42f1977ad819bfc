package app.ads.di;

/** Told which attempt an attribution report is. */
public interface AttributionTarget {
    void setAttempt(int attempt);
}
