package app.ads.di;

/** Takes the value it is handed. */
public interface y71 {
    /**
     * Takes the value it is handed and returns nothing.
     */
    void e(h8.m2_2 value);
}
