package app.ads.di;

/** Holds the ads SDK factory of the renderer provider (see AdFactory). */
public final class Bidders {
    /**
     * There is one factory for the whole process, made when the class loads.
     */
    public static final AdFactory factory = new AdFactory();
}
