package app.defaults;

import app.ads.di.AdFactory;

/** Holds the ads SDK factories of the timer and the consent providers (see AdFactory). */
public final class AdDefaults {
    /**
     * Two separate instances, made once when the class loads.
     */
    public static final AdFactory timerFactory = new AdFactory();
    public static final AdFactory consentFactory = new AdFactory();
}
