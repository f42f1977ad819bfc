package app.ads.di;

import java.util.ArrayList;
import java.util.Collection;

/** The registry of ad views: one entry each, found by view id. instance is null until one is made. */
public final class Registry {
    /**
     * A mutable static that is null until set; readers must check it first.
     */
    public static Registry instance;

    public final Collection entries = new ArrayList();
}
