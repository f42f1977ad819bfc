package app.ads.di;

/** What a media load fetched: its data type, its format and the media time range it covers. */
public final class LoadData {
    public final int dataType;
    public final Object format;
    public final long startTime;
    public final long endTime;

    /**
     * The times are stored as given, and nothing checks that startTime comes before endTime.
     */
    public LoadData(int dataType, Object format, long startTime, long endTime) {
        this.dataType = dataType;
        this.format = format;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
