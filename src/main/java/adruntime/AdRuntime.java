package adruntime;

import adutil.AdUtil;

/** The ads runtime's shared helpers. */
public final class AdRuntime {
    /**
     * Created when the class loads and shared by everything that uses it.
     */
    public static final AdRuntime instance = new AdRuntime();

    public final AdUtil util = new AdUtil();
}
