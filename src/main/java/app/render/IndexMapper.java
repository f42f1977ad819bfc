package app.render;

/**
 * Maps an index to another index.
 */
public interface IndexMapper {
    /**
     * Implementations return the mapped index for the given one.
     */
    int map(int index);
}
