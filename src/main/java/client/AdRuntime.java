package client;

import java.util.Random;

/** The ads client's shared runtime: the random source its fetches use. */
public final class AdRuntime {
    /**
     * One shared instance, so all fetches draw from the same Random.
     */
    public static final AdRuntime INSTANCE = new AdRuntime();

    public final Random random = new Random();
}
