package app.ads.core;

import app.ads.util.AdUtil;

/** The shared services of the ads client. */
public final class AdServices {
    public static final AdServices INSTANCE = new AdServices();

    /**
     * One AdUtil is shared by every user of INSTANCE.
     */
    public final AdUtil util = new AdUtil();
}
