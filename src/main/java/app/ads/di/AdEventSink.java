package app.ads.di;

/** Records ad events. */
public interface AdEventSink {
    void record(AdEvent event);
}
