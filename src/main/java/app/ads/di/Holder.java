package app.ads.di;

import java.io.File;

/** Holds the folder the network cache lives in. */
public interface Holder {
    /**
     * The folder the network cache lives in.
     */
    File getVolleyCacheDir();
}
