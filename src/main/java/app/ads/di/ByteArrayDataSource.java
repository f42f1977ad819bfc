package app.ads.di;

/** A data source over bytes held in memory. */
public final class ByteArrayDataSource implements DataSource {
    public final byte[] data;

    /**
     * data is kept as given, not copied, so later changes to it show through.
     */
    public ByteArrayDataSource(byte[] data) {
        this.data = data;
    }
}
