package app.resources;

import app.io.ByteStream;

/** The engine's bundled resources as streams (IconSetRule's icon images). */
public final class ResourceLoader {
    /**
     * Only static access; the class is never instantiated.
     */
    private ResourceLoader() {
    }

    /** The named resource's bytes (ads.internal.ResourceLoader: throws when it is missing). */
    public static ByteStream openResource(String name) {
        return new ByteStream(ads.internal.ResourceLoader.readResource(name));
    }
}
