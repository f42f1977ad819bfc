package app.ads.di;

/** Loads the ad flags once. */
public interface FlagLoader {
    /**
     * Returns the loaded flags as an Object; the caller casts it.
     */
    Object loadAdFlags();
}
