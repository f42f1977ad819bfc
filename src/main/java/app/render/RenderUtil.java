package app.render;

import app.util.StringUtil;

/**
 * Helpers of the page export: file names of the images written beside the page, whether a style
 * shows on an empty cell, and the place in the workbook a hyperlink points to.
 */
public final class RenderUtil {
    /** Characters a file name may not hold. */
    public static final char[] reservedChars = {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};

    /** Each reserved or control character becomes '_'. */
    public static String sanitizeName(String name) {
        // A null name throws NullPointerException. Each character maps to exactly one character,
        // so the length is kept.
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Every character below a space, such as tab or newline, is replaced as well as the
            // listed ones.
            boolean reserved = c < ' ';
            for (int j = 0; !reserved && j < reservedChars.length; j++) {
                reserved = c == reservedChars[j];
            }
            sb.append(reserved ? '_' : c);
        }
        return sb.toString();
    }

    /** The start of an image file's name, by the kind of shape drawn in it. */
    public static String typePrefix(int shapeType) {
        // Unlisted kinds fall back to "shape", so every file name gets a prefix.
        switch (shapeType) {
            case 5:
                return "chart";
            case 8:
                return "image";
            case 24:
                return "ole";
            case 25:
                return "comment";
            default:
                return "shape";
        }
    }

    /** The extension (without the dot) of the image format the converter writes. */
    public static String extensionOf(ConverterOptions converter) {
        // substring(1) drops the leading dot, so ".png" gives "png".
        return ImageFormats.extensionOf(converter.formatCode).substring(1);
    }

    /**
     * A picture whose image is not kept in the workbook's image store (a linked picture, or one
     * given by the tag callback), or that is cropped, is drawn again rather than copied from the
     * store.
     */
    public static boolean isEmbeddedPicture(SegmentReader picture) {
        // A counter below 1 means the store holds no image for this picture, so it must be drawn.
        if (picture.getCounter() < 1) {
            return true;
        }
        Margins crop = picture.getMargins();
        // Any nonzero crop edge, negative ones included, counts as cropped.
        return crop.top != 0 || crop.bottom != 0 || crop.left != 0 || crop.right != 0;
    }

    /**
     * Whether the style shows on a cell without a value: a fill pattern or a border of its own.
     * The theme resolves the style's colours and has no bearing on whether one is set.
     */
    public static boolean matchesColor(CellFormat format, Object theme) {
        if (format == null) {
            return false;
        }
        // The theme is not consulted. Only whether a pattern or an own border is set decides.
        return format.getFillPatternType() != 0 || format.hasBorderSet2();
    }

    /**
     * Splits a hyperlink to a place in the workbook ("Sheet1!A1", "'My sheet'!B2:C4") into the
     * sheet name and the area; false for links outside the workbook and targets that are not a
     * sheet and a cell reference.
     */
    public static boolean resolveHyperlink(Workbook2 workbook, HyperlinkInfo link, String[] sheet, CellArea[] area) {
        String target = link.target;
        if (StringUtil.isNullOrEmpty(target) || link.getLinkType(workbook) != 2) {
            return false;
        }
        // The last '!' splits the target, so the sheet part may itself contain '!'.
        int bang = target.lastIndexOf('!');
        // A '!' in first position is rejected too, since it leaves an empty sheet name.
        if (bang <= 0) {
            return false;
        }
        // Dollar signs are dropped, so "$A$1" parses the same as "A1".
        CellArea ref = CellArea.parse(target.substring(bang + 1).replace("$", ""));
        if (ref == null) {
            return false;
        }
        // Quotes are stripped, so "'My sheet'" gives "My sheet".
        sheet[0] = StringUtil.stripChar('\'', target.substring(0, bang));
        // The out arrays are written only on success. On false they keep what they held.
        area[0] = ref;
        return true;
    }
}
