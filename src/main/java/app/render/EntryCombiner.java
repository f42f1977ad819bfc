package app.render;

public interface EntryCombiner extends Measurable {
    boolean setEntry(int i, Formattable entry);

    boolean hasNext();

    Formattable getLeft();

    void restart();

    Formattable getOrCreate(boolean create);

    Formattable last();
}
