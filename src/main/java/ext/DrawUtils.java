package ext;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.render.ImageFormats;
import common.XmlWriter;
import pdf.DocumentState;
import pdf.ImageSize;
import pdf.ResourceEntry;

/**
 * Helpers of the XPS writer.
 */
public final class DrawUtils {
    private DrawUtils() {
    }

    /** The text with the character in front, added only when it does not already start with it ("png" -> ".png"). */
    public static String ensureLeading(char leading, String text) {
        if (text == null || text.length() == 0) {
            // Null and empty text both give just the character.
            return String.valueOf(leading);
        }
        return text.charAt(0) == leading ? text : leading + text;
    }

    /**
     * Writes an ImageBrush of the image (JPEG, PNG or TIFF), which is stored once as an image part of
     * the document and named as a required resource of the page. The viewbox is the part of the image
     * shown (the whole image when empty), placed over the same area; tileMode is the GDI+ wrap mode
     * (0 tile, 1 flip x, 2 flip y, 3 flip both, 4 clamp = no tiling); transform is the brush matrix
     * (m11, m12, m21, m22, dx, dy) or null.
     */
    public static void writeFill(XmlWriter xml, DocumentState document, byte[] image, Bounds viewbox, int tileMode, float[] transform) {
        if (image == null) {
            return;
        }
        String partName = null;
        // Images match by content, so equal bytes in different arrays share one part.
        for (Object name : document.images.keySet()) {
            if (java.util.Arrays.equals(((ResourceEntry) document.images.get(name)).data, image)) {
                partName = (String) name;
                break;
            }
        }
        // The size is needed both for a new entry and for an empty viewbox.
        ImageSize size = ImageFormats.readSizeOf(image);
        if (partName == null) {
            String extension;
            switch (ImageFormats.detectType(image)) {
                case 5:
                    extension = ".jpg";
                    break;
                case 67:
                    extension = ".tif";
                    break;
                // Every other detected type, unknown ones included, is stored as PNG.
                default:
                    extension = ".png";
                    break;
            }
            // Numbering from one: the third new image becomes "/Resources/Images/3.png"; names
            // stay unique only while no entry is removed.
            partName = "/Resources/Images/" + (document.images.size() + 1) + extension;
            document.images.put(partName, new ResourceEntry(partName, size, image));
        }
        // Added even for a reused image, so every page that uses it names it; with no page part
        // nothing is recorded.
        if (document.pagePart != null) {
            document.pagePart.relationships.add("http://schemas.microsoft.com/xps/2005/06/required-resource", partName);
        }
        float x = viewbox.x;
        float y = viewbox.y;
        float width = viewbox.width;
        float height = viewbox.height;
        // A zero or negative width or height shows the whole image: a 200 × 100 image gives
        // "0,0,200,100".
        if (width <= 0F || height <= 0F) {
            x = 0F;
            y = 0F;
            width = size.width;
            height = size.height;
        }
        String box = ConversionUtils.format(x) + "," + ConversionUtils.format(y) + "," + ConversionUtils.format(width) + "," + ConversionUtils.format(height);
        String mode;
        switch (tileMode) {
            case 0:
                mode = "Tile";
                break;
            case 1:
                mode = "FlipX";
                break;
            case 2:
                mode = "FlipY";
                break;
            case 3:
                mode = "FlipXY";
                break;
            // Clamp (4) and any value outside 0 to 3 give no tiling.
            default:
                mode = "None";
                break;
        }
        xml.startElement("ImageBrush");
        xml.attribute("ImageSource", partName);
        xml.attribute("Viewbox", box);
        xml.attribute("ViewboxUnits", "Absolute");
        // Viewport equals viewbox, so the image is drawn at its own size over the same area.
        xml.attribute("Viewport", box);
        xml.attribute("ViewportUnits", "Absolute");
        xml.attribute("TileMode", mode);
        // Only the first six values are used; a shorter array leaves the transform out.
        if (transform != null && transform.length >= 6) {
            StringBuilder matrix = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                if (i > 0) {
                    matrix.append(',');
                }
                matrix.append(ConversionUtils.format(transform[i]));
            }
            xml.attribute("Transform", matrix.toString());
        }
        xml.endElement();
    }
}
