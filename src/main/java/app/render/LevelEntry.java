package app.render;

/**
 * Entry carrying an outline level.
 */
public final class LevelEntry {
    public int level;
}
