package app.media;

import app.ads.di.AdFactory;

/** Holds the ads SDK factory of the crypto provider (see AdFactory). */
public final class MediaDefaults {
    /**
     * Made once when the class is initialised and shared by all users.
     */
    public static final AdFactory factory = new AdFactory();
}
