package util;

import java.io.File;
import java.util.List;

/** Splits a setting that lists folders into the folders themselves. */
public final class PathSplitter {
    /**
     * Adds each non-blank entry of the list (separated by ';' or the platform's path separator) to
     * out, in order; when subfolders is true, the folders below each entry follow it.
     */
    public static void splitPaths(String paths, Boolean subfolders, List out) {
        // Pattern.quote keeps the platform separator literal, so on Unix the split pattern is
        // ";|:".
        for (String part : paths.split(";|" + java.util.regex.Pattern.quote(File.pathSeparator))) {
            String path = part.trim();
            if (path.length() > 0) {
                out.add(path);
                if (subfolders.booleanValue()) {
                    // listFiles returns null for a missing path or a non-folder, and that path is
                    // skipped.
                    File[] children = new File(path).listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (child.isDirectory()) {
                                // Recursing on one child path adds it and then its own subfolders,
                                // depth first.
                                splitPaths(child.getPath(), subfolders, out);
                            }
                        }
                    }
                }
            }
        }
    }
}
