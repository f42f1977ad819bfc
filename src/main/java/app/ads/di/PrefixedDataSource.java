package app.ads.di;

import java.io.InputStream;

/** A data source whose first length bytes come from prefix, the rest from base. */
public final class PrefixedDataSource implements DataSource {
    public final InputStream prefix;
    public final int length;
    public final DataSource base;

    /**
     * The stream is kept as passed. This class neither reads from it nor closes it.
     */
    public PrefixedDataSource(InputStream prefix, int length, DataSource base) {
        this.prefix = prefix;
        this.length = length;
        this.base = base;
    }
}
