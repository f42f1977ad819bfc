package androidx.lifecycle;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

import tasks.CompletionListener;
import tasks.LazyValue;

/**
 * Shared checks and helpers; an instance is a completion listener that does nothing.
 */
public final class l0_2 implements CompletionListener {

    /** Formula operator tokens: unary plus and minus, percent, and the binary operators. */
    public static final byte[] UNARY_PLUS = {0x12};
    public static final byte[] UNARY_MINUS = {0x13};
    public static final byte[] PERCENT = {0x14};
    public static final byte[] ADD = {0x03};
    public static final byte[] SUBTRACT = {0x04};
    public static final byte[] MULTIPLY = {0x05};
    public static final byte[] DIVIDE = {0x06};
    public static final byte[] POWER = {0x07};
    public static final byte[] CONCAT = {0x08};
    public static final byte[] LESS = {0x09};
    public static final byte[] LESS_EQUAL = {0x0A};
    public static final byte[] EQUAL = {0x0B};
    public static final byte[] GREATER_EQUAL = {0x0C};
    public static final byte[] GREATER = {0x0D};
    public static final byte[] NOT_EQUAL = {0x0E};

    /** The empty output prefix. */
    public static final byte[] RAW_PREFIX = new byte[0];

    @Override
    public final void onReviewFlowComplete(LazyValue task) {
    }

    /** A new device canvas of the given size and format (DeviceCanvas's seven-argument constructor). */
    public static app.render.DeviceCanvas newDeviceCanvas(int width, int height, app.render.ImageFormat format, app.render.ConverterOptions options,
            app.io.AbstractByteStream imageSource, app.render.RenderListener listener, app.render.FontFamilyFallback settings) {
        return new app.render.DeviceCanvas(width, height, format, options, imageSource, listener, settings);
    }

    /** Throws IllegalStateException when the state does not hold. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws IllegalArgumentException when the argument does not hold. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Whether the chart type is a pie (44 to 49). */
    public static boolean isPie(int type) {
        return type >= 44 && type <= 49;
    }

    /** Whether the chart type is a doughnut (35, 36). */
    public static boolean isDoughnut(int type) {
        return type == 35 || type == 36;
    }

    /**
     * Whether the data labels of the chart type carry the series name (the label flag the hidden
     * style bit sets): every type but the pies (44 to 49) and doughnuts (35, 36), whose labels
     * name the category instead.
     */
    public static boolean labelsShowSeriesName(int type) {
        switch (type) {
            case 35: case 36:
            case 44: case 45: case 46: case 47: case 48: case 49:
                return false;
            default:
                return true;
        }
    }

    /** Whether the chart type is a bubble chart (12, 13), whose series carry bubble sizes. */
    public static boolean isBubble(int type) {
        return type == 12 || type == 13;
    }

    /**
     * Whether the chart type plots its series against a category axis, so a series may have more
     * categories than values: every type but the scatter (60 to 64) and bubble (12, 13) kinds,
     * whose x values pair with the y values one to one.
     */
    public static boolean hasCategoryAxis(int type) {
        return !(isBubble(type) || (type >= 60 && type <= 64));
    }

    /**
     * Whether the series of the chart type carry their own 3-D bar shape (3DBARSHAPE): the 3-D bar
     * and column kinds (9 to 11, 17 to 20), the cones and cylinders (21 to 34) and pyramids (50 to 56).
     */
    public static boolean hasBarShape(int type) {
        return (type >= 9 && type <= 11) || (type >= 17 && type <= 34) || (type >= 50 && type <= 56);
    }

    /** Whether the chart type is a surface (69 to 72), whose legend lists value bands rather than series. */
    public static boolean isSurface(int type) {
        return type >= 69 && type <= 72;
    }

    /** Whether the chart type is drawn in 3-D. */
    public static boolean is3d(int type) {
        switch (type) {
            case 3: case 4: case 5:
            case 9: case 10: case 11:
            case 43: case 45: case 48:
            case 69: case 70: case 71: case 72:
                return true;
            default:
                return (type >= 17 && type <= 34) || (type >= 50 && type <= 56);
        }
    }

    /**
     * Whether chart groups of the two types can share one chart: the same type always can; 3-D,
     * bubble and surface types combine with nothing else, and horizontal bars (6 to 8) only with
     * horizontal bars.
     */
    public static boolean canShareChart(int type, int other) {
        if (type == other) {
            return true;
        }
        if (is3d(type) || is3d(other) || isBubble(type) || isBubble(other)) {
            return false;
        }
        boolean bar = type >= 6 && type <= 8;
        boolean otherBar = other >= 6 && other <= 8;
        return bar == otherBar;
    }

    /** Whether the chart type is a bar or column kind (6 to 11, 14 to 34 with cones and cylinders, 50 to 56 pyramids). */
    public static boolean isBarOrColumn(int type) {
        return (type >= 6 && type <= 11) || (type >= 14 && type <= 34) || (type >= 50 && type <= 56);
    }

    /** Whether the chart type is a stacked or 100%-stacked bar or column kind (their labels default to the centre). */
    public static boolean isStackedBar(int type) {
        switch (type) {
            case 7: case 8: case 10: case 11:
            case 15: case 16: case 19: case 20:
            case 22: case 23: case 25: case 26:
            case 29: case 30: case 32: case 33:
            case 51: case 52: case 54: case 55:
                return true;
            default:
                return false;
        }
    }

    /** Whether the chart type is a chart-ex kind (73 and up: box-whisker, funnel, pareto, sunburst, treemap, waterfall, histogram, map). */
    public static boolean isChartEx(int type) {
        return type >= 73;
    }

    /** Signs the current user out. */
    public static void signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
    }

    /** The first child element of parent whose local name is localName; null when there is none. */
    public static app.render.ElementNode firstChildElement(app.render.ElementNode parent, String localName) {
        for (app.render.XmlNode child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof app.render.ElementNode && localName.equals(child.localName)) {
                return (app.render.ElementNode) child;
            }
        }
        return null;
    }

    /** Moves the reader to the next child of the element it entered; false after the last one. */
    public static boolean nextChild(app.render.XmlReader reader) {
        return reader.nextChild();
    }

    /**
     * A stored metafile picture (ImageDecoder formats 2 to 4) as a file: its zlib-compressed body
     * inflated, a WMF given back the 22-byte placeable header the store drops (bounds of width by
     * height pixels in units of dpi per inch), a PICT given back its 512-byte file header.
     */
    public static byte[] restoreMetafile(boolean wmf, boolean pict, int width, int height, int dpi, byte[] data) {
        byte[] body;
        java.util.zip.Inflater inflater = new java.util.zip.Inflater();
        try {
            inflater.setInput(data);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        } catch (java.util.zip.DataFormatException e) {
            // not compressed: the stored bytes are the body
            body = data;
        } finally {
            inflater.end();
        }
        if (wmf) {
            byte[] file = new byte[22 + body.length];
            int right = (int) (width * dpi / 96f + 0.5f);
            int bottom = (int) (height * dpi / 96f + 0.5f);
            int[] words = {0xCDD7, 0x9AC6, 0, 0, 0, right, bottom, dpi, 0, 0};
            int checksum = 0;
            for (int i = 0; i < words.length; i++) {
                file[i * 2] = (byte) words[i];
                file[i * 2 + 1] = (byte) (words[i] >> 8);
                checksum ^= words[i] & 0xFFFF;
            }
            file[20] = (byte) checksum;
            file[21] = (byte) (checksum >> 8);
            System.arraycopy(body, 0, file, 22, body.length);
            return file;
        }
        if (pict) {
            byte[] file = new byte[512 + body.length];
            System.arraycopy(body, 0, file, 512, body.length);
            return file;
        }
        return body;
    }
}
