package app.ads.di;

/** An event known by its name, with the owner that raised it. */
public final class NamedEvent {
    /**
     * Both fields are open to writes and stay null until the raiser sets them.
     */
    public Object owner;
    public String name;
}
