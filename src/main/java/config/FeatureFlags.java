package config;

import java.util.ArrayList;
import java.util.List;

/** The feature flags; the providers read the list of entries before they read a setting. */
public final class FeatureFlags {
    /**
     * Starts empty and stays mutable; entries added here are shared by every reader.
     */
    public static final List ENTRIES = new ArrayList();
}
