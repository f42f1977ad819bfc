package app.ads.di;

/** Told of one event; what the event is depends on the implementer. */
public interface ChartComponent {
    /**
     * What the value means depends on the implementer.
     */
    void onEvent(Object value);
}
