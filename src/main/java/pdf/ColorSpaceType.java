/*
 * Pairs a PDF color space name with a short abbreviation, with shared instances for gray, RGB,
 * indexed and pattern spaces.
 */
package pdf;

public final class ColorSpaceType {
    public static final ColorSpaceType deviceGray = new ColorSpaceType("DeviceGray", "G");
    public static final ColorSpaceType deviceRgb = new ColorSpaceType("DeviceRGB", "RGB");
    public static final ColorSpaceType indexed = new ColorSpaceType("Indexed", "I");
    public static final ColorSpaceType pattern = new ColorSpaceType("Pattern", "");
    /**
     * Both fields are public and non-final, so changing a shared constant changes it for every
     * holder.
     */
    public String colorSpaceName;
    public String abbreviation;

    public ColorSpaceType(String colorSpaceName, String abbreviation) {
        this.colorSpaceName = colorSpaceName;
        this.abbreviation = abbreviation;
    }
}
