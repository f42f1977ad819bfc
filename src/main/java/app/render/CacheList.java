package app.render;

/**
 * The formula cells of a sheet: items holds them up to highWater, size counts the live ones.
 */
public final class CacheList {
    public Cell2[] items = new Cell2[16];
    public int highWater;
    public int size;
}
