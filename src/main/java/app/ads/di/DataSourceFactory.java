package app.ads.di;

/** Makes a data source. */
public interface DataSourceFactory {
    /**
     * Each call gives a data source for loading bytes.
     */
    DataSource createBuffer();
}
