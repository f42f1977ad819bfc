package app.render;

/**
 * Event for one path met while walking a directory tree; the handler stores the attributes read
 * for it.
 */
public final class PathEvent extends EventArgs {
    public Object path;
    /**
     * Null until the handler stores the attributes read for the path.
     */
    public Object attributes;
}
