package app.ads.di;

import java.util.ArrayList;
import java.util.List;

/** The config of one ad: its adapter and the adapters that may serve it. */
public class AdConfig {
    public String adapterId;
    /**
     * Starts empty, so it is non-null unless reassigned.
     */
    public List adapterNames = new ArrayList();
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
