package app.render;

/**
 * A sheet's timeline (slicer-like) objects, owned by its drawing layer.
 */
public final class Timeline extends BaseList {

    public Object project;

    /**
     * The type argument is accepted but not stored.
     */
    public Timeline(int type, Object project) {
        super(0);
        this.project = project;
    }
}
