package app.render;

import app.io.FilePaths;

/**
 * A part of the written package, stored under its name.
 */
public abstract class PackagePart extends PriorityNamedItem {
    public final String getFileName() {
        return FilePaths.getFileName(this.name);
    }

    public final String getContentPath() {
        return toPath();
    }
}
