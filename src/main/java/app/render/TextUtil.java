package app.render;

import java.util.ArrayList;

/** Package path resolution for relationship targets. */
public final class TextUtil {
    /**
     * Resolves a relationship target against the folder of its source part: result[0] is the
     * zip entry name (no leading '/', "." and ".." folded away), result[1] the file name. A target
     * starting with '/' is taken from the package root.
     */
    public static String[] resolvePath(String folder, String target) {
        // A leading '/' drops the folder, so the target resolves from the package root.
        String base = target.startsWith("/") ? "" : folder;
        String full = base.length() == 0 ? target : base + "/" + target;
        ArrayList parts = new ArrayList();
        for (String part : full.split("/")) {
            // Empty segments, from doubled or leading slashes, and "." segments are dropped.
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                // A ".." at the root is dropped, so "../a" from an empty folder gives "a".
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
                continue;
            }
            parts.add(part);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append('/');
            sb.append((String) parts.get(i));
        }
        // Folder "xl/worksheets" with target "../media/image1.png" gives "xl/media/image1.png" and
        // "image1.png". With no segments left, both are "".
        String name = parts.isEmpty() ? "" : (String) parts.get(parts.size() - 1);
        return new String[]{sb.toString(), name};
    }
}
