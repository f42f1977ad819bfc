package app.render;

/**
 * A part of the written package, stored under its name.
 */
public abstract class PackagePart extends PriorityNamedItem {
    public final String getContentPath() {
        return toPath();
    }
}
