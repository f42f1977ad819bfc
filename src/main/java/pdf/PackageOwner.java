package pdf;

import ads.internal.DisplayBridge;

/**
 * The zip archive a package writer stores its parts in.
 */
public final class PackageOwner implements PartContainer {
    public final DisplayBridge archive;

    public PackageOwner(DisplayBridge archive) {
        // getArchive returns this same archive instance.
        this.archive = archive;
    }

    @Override
    public DisplayBridge getArchive() {
        return this.archive;
    }
}
