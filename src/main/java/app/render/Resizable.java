package app.render;

/**
 * A cursor over a range of indexes: size() steps to and returns the next index, setRange and
 * setCount bound it, reset starts it over.
 */
public interface Resizable {
    void reset();

    void setRange(int lower, int upper);

    int size();

    void setCount(int count);
}
