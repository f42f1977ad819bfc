package app.render;

import app.io.FileInputSource;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Text and file helpers of the binary writers: BIFF8 strings are stored compressed (one byte a
 * character) when every character fits in a byte, else as UTF-16LE; cell names are A1-style.
 */
public final class AttributeReader {

    public static boolean isSingleByte(String text) {
        // A null text counts as single-byte.
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Characters up to 0xff map one-to-one to ISO-8859-1 bytes, so compressed length
            // equals character count.
            if (text.charAt(i) > 0xff) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCompressible(String text) {
        return isSingleByte(text);
    }

    /**
     * The characters of text, compressed when possible.
     */
    public static byte[] encodeText(String text) {
        // A single character above 0xff makes the whole text two bytes a character.
        return text.getBytes(isSingleByte(text) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16LE);
    }

    public static byte[] encodeString(String text) {
        return encodeText(text);
    }

    public static byte[] encode(String text) {
        return encodeText(text);
    }

    public static byte[] getStringBytes(String text) {
        return encodeText(text);
    }

    /**
     * Returns null for a null text.
     */
    public static byte[] toBytes(String text) {
        return text == null ? null : encodeText(text);
    }

    /**
     * Writes the character count (2 bytes), the compression flag (1 byte, 1 for wide) and the
     * encoded characters at offset; returns the number of bytes written.
     */
    public static int putString(int offset, String text, byte[] dest, byte[] encoded) {
        int count = text.length();
        // The count is stored low byte first; only its low 16 bits are kept.
        dest[offset] = (byte) count;
        dest[offset + 1] = (byte) (count >> 8);
        // The flag depends only on encoded's length. An empty text is marked compressed.
        dest[offset + 2] = (byte) (encoded.length == count ? 0 : 1);
        System.arraycopy(encoded, 0, dest, offset + 3, encoded.length);
        // For example, "AB" compressed takes 2 + 1 + 2 = 5 bytes; dest must have that room.
        return encoded.length + 3;
    }

    /**
     * Writes text as a counted string at offset and returns the position after it. A null text
     * writes nothing.
     */
    public static int putData(int offset, String text, byte[] dest) {
        if (text == null) {
            return offset;
        }
        return offset + putString(offset, text, dest, encodeText(text));
    }

    public static int putData(int offset, byte[] data, byte[] dest) {
        if (data == null) {
            return offset;
        }
        System.arraycopy(data, 0, dest, offset, data.length);
        return offset + data.length;
    }

    /**
     * Appends the column letters of a 0-based column: 0 is A, 26 is AA.
     */
    public static void appendColumnName(int column, StringBuilder sb) {
        int start = sb.length();
        // This is bijective base 26. Column 27 gives n 28, then 'B' with n 1, then 'A', giving
        // "AB".
        int n = column + 1;
        while (n > 0) {
            n--;
            // Letters come least significant first, so each goes before the previous ones while
            // text already in sb stays.
            sb.insert(start, (char) ('A' + n % 26));
            n /= 26;
        }
    }

    public static void appendCellRef(int row, int column, StringBuilder sb) {
        appendColumnName(column, sb);
        sb.append(row + 1);
    }

    /**
     * The A1-style name of a 0-based cell; a part that is not relative gets a '$'.
     */
    public static String cellName(int row, int column, boolean rowRelative, boolean columnRelative) {
        StringBuilder sb = new StringBuilder();
        if (!columnRelative) {
            sb.append('$');
        }
        appendColumnName(column, sb);
        if (!rowRelative) {
            sb.append('$');
        }
        sb.append(row + 1);
        return sb.toString();
    }

    /**
     * Parses an A1-style cell name ('$' signs allowed) into the 0-based rows[0] and columns[0].
     */
    public static void readRange(String name, int[] rows, int[] columns) {
        int column = 0;
        int row = 0;
        int i = 0;
        int length = name.length();
        for (; i < length; i++) {
            // Letters are case-insensitive.
            char c = Character.toUpperCase(name.charAt(i));
            if (c == '$') {
                continue;
            }
            // '$' is skipped anywhere, so "$A$1", "A$1" and "A1" parse alike. The first non-letter
            // starts the row digits.
            if (c < 'A' || c > 'Z') {
                break;
            }
            // For example, "AB" gives 1 * 26 + 2 = 28, stored as column 27.
            column = column * 26 + (c - 'A' + 1);
        }
        for (; i < length; i++) {
            char c = name.charAt(i);
            if (c == '$') {
                continue;
            }
            if (c < '0' || c > '9') {
                throw new IllegalArgumentException("Invalid cell name: " + name);
            }
            row = row * 10 + (c - '0');
        }
        // A name without letters, without digits, or with row 0 such as "A0" is rejected.
        if (column == 0 || row == 0) {
            throw new IllegalArgumentException("Invalid cell name: " + name);
        }
        rows[0] = row - 1;
        columns[0] = column - 1;
    }

    /**
     * Opens the file for writing, emptied.
     */
    public static FileInputSource openOutputFile(String path) {
        return new FileInputSource(2, 2, path);
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file raises no error.
        new File(path).delete();
    }

    /**
     * Rounds a day fraction to whole milliseconds.
     */
    public static double normalize(double days, boolean floor) {
        // For example, 0.5 days is 43,200,000 ms. floor truncates, while the other mode rounds
        // half up.
        double millis = days * 86400000.0;
        return (floor ? Math.floor(millis) : Math.round(millis)) / 86400000.0;
    }

    public static double getDpi() {
        return pdf.DefaultDpi.getDefaultDpi();
    }

    /**
     * The type code of a value's class: 3 boolean, 4 char, 6 byte, 7 short, 9 int, 11 long,
     * 13 float, 14 double, 15 decimal, 16 date, 18 string, 1 anything else.
     */
    public static int getTypeCode(Class type) {
        // Classes are compared exactly, so primitive classes such as int.class and subclasses give
        // 1.
        if (type == Boolean.class) {
            return 3;
        } else if (type == Character.class) {
            return 4;
        } else if (type == Byte.class) {
            return 6;
        } else if (type == Short.class) {
            return 7;
        } else if (type == Integer.class) {
            return 9;
        } else if (type == Long.class) {
            return 11;
        } else if (type == Float.class) {
            return 13;
        } else if (type == Double.class) {
            return 14;
        } else if (type == java.math.BigDecimal.class) {
            return 15;
        } else if (type == ControlPoint.class) {
            return 16;
        } else if (type == String.class) {
            return 18;
        }
        return 1;
    }
}
