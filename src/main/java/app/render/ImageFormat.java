package app.render;

import java.util.HashMap;

/**
 * Image formats and output modes. formatNames gives the writer's name of each format that can be
 * written directly; any other is written as BMP.
 */
public enum ImageFormat {
    DEFAULT, BMP, EMF, WMF, JPEG, PNG, GIF, TIFF, PICT, SVG, RAW, RASTER, NATIVE, SCALED, COMPAT;

    public static final HashMap<ImageFormat, String> formatNames = new HashMap<>();

    static {
        // Only these five have writer names; EMF, WMF, SVG and the rest are written as BMP.
        formatNames.put(BMP, "BMP");
        formatNames.put(JPEG, "JPEG");
        formatNames.put(PNG, "PNG");
        formatNames.put(GIF, "GIF");
        formatNames.put(TIFF, "TIFF");
    }
}
