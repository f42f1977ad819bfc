package app.render;

/**
 * owner starts as null until assigned.
 */
public abstract class ElementBase2 {
    public ResourceCache owner;
    public ElementBase2() {
        this.owner = null;
    }
}
