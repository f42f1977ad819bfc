package app.render;

/**
 * A custom-geometry path source (shape type 0): its path as a TileMap of figures (PathPiece),
 * each a list of path commands, whose points become the vertex and segment tables.
 */
public abstract class TileMapSource extends AeadCipher {
    /**
     * The path's figures; their command points fill the vertex and segment tables.
     */
    public TileMap tiles;

    public TileMapSource(int mode) {
        super(mode);
    }
}
