package ads;

/** Writes a named value with options. */
public interface Writer {
    /**
     * Options here is ads.Options, the write options.
     */
    void write(String name, Options options);
}
