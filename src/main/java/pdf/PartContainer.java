package pdf;

/**
 * What a package's parts are stored in (the zip archive behind the package).
 */
public interface PartContainer {
    /**
     * Returns the archive that holds this package's parts.
     */
    ads.internal.DisplayBridge getArchive();
}
