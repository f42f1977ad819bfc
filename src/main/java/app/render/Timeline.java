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

    /** The index-th stop (gradient stop or timeline entry). */
    public final Timing get(int index) {
        // Every item is cast to Timing, so only Timing items belong in this list.
        return (Timing) this.items.get(index);
    }

    /**
     * getAt and getEntry are plain aliases of get.
     */
    public final Timing getAt(int index) {
        return get(index);
    }

    public final Timing getEntry(int index) {
        return get(index);
    }

    public final void add(Timing item) {
        this.items.add(item);
    }
}
