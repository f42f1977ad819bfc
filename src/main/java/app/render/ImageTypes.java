package app.render;

/**
 * Image type code of a media file's extension (".png" -> 6), the reverse of
 * ImageFormats.extensionOf; unknown extensions are taken as bitmaps (the type extensionOf maps to ".bmp").
 */
public final class ImageTypes {
    public static int fromExtension(String extension) {
        // Case does not matter, but the dot is required: "png" without it gives 1.
        String ext = extension == null ? "" : extension.toLowerCase();
        switch (ext) {
            case ".emf":
                return 2;
            case ".wmf":
                return 3;
            case ".pict":
            case ".pct":
                return 4;
            case ".jpg":
            case ".jpeg":
                return 5;
            case ".png":
                return 6;
            case ".gif":
                // The codes jump after 6: gif to glb use 66 to 70.
                return 66;
            case ".tif":
            case ".tiff":
                return 67;
            case ".svg":
                return 68;
            case ".svm":
                return 69;
            case ".glb":
                return 70;
            default:
                // Unknown, empty and null extensions all give 1, the bitmap type.
                return 1;
        }
    }
}
