package app.ads.di;

/** Holds the ads SDK factory of the signals provider (see AdFactory). */
public final class ChartPoint {
    /**
     * There is one factory for the whole process, made when the class loads.
     */
    public static final AdFactory factory = new AdFactory();
}
