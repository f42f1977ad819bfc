package common;

/**
 * Builds numbered part and file names: prefix, number, suffix ("/Documents/1/Metadata/Page" 3
 * "_PT.xml" gives "/Documents/1/Metadata/Page3_PT.xml").
 */
public final class FileNamer {
    private FileNamer() {
    }

    public static String build(StringBuilder prefix, int number, String suffix) {
        // Appends to the caller's builder, so prefix keeps the number and suffix afterwards.
        return prefix.append(number).append(suffix).toString();
    }
}
