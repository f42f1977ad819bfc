package app.render;

/**
 * One file of an OpenDocument package as its manifest lists it (ManifestDocument): the path in the
 * package, its media type, an optional version, and its size (-1 while unknown, then left out).
 */
public final class FileEntry {
    public String fullPath;
    public String mediaType;
    public String version;
    /**
     * -1 marks an unknown size, and the manifest then leaves the size out.
     */
    public long size = -1;

    public FileEntry(String fullPath, String mediaType) {
        this.fullPath = fullPath;
        this.mediaType = mediaType;
    }
}
