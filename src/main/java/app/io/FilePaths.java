package app.io;

import app.util.StringUtils;
import java.io.File;

public final class FilePaths {

    /**
     * @return  The file separator character, '/' on Android.
     */
    public static final char separatorChar = File.separatorChar;
    /**
     * @return  The file separator string, "/" on Android.
     */
    public static final String separator = File.separator;
    public static String cachedPath;

    /** The file name of a path without its folders ('/' or '\\' separated); "" for null. */
    public static String baseName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * Returns the file name including extension, but not the path.<br>.
     *
     * @return  The file name, or the empty string if the parameter was the empty string or null, or if the filepath
     * ends with a path separator.
     *
     * @param filepath  The path.
     *
     * @see app.io.FilePaths#getParentPath(String) getParentPath
     */
    public static String getFileName(String filepath) {
        if (StringUtils.isNotEmpty(filepath)) {
            // A path ending in either separator, '/' or '\\', names a directory with no file name,
            // so it yields the empty string.
            char chr = filepath.charAt(filepath.length() - 1);
            if (chr == '\\' || chr == '/') {
                return "";
            }
            File f = new File(filepath);
            return f.getName();
        }

        return "";
    }

    /**
     * Returns the filename stripped of its extension and path.
     *
     * @param filepath  The path.
     *
     * @return  The file name base, without extension or path,
     * or the empty string if the parameter was the empty string or null, or if the filepath
     * ends with a path separator.
     */
    public static String getBaseName(String filepath) {
        if (StringUtils.isNotEmpty(filepath)) {
            char chr = filepath.charAt(filepath.length() - 1);
            if (chr == '\\' || chr == '/') {
                return ""; // Leaf without file name.
            }
            File f = new File(filepath);
            String n = f.getName();
            int i = n.lastIndexOf('.');
            // A dot at index 0 is not an extension, so a name like ".profile" is returned whole.
            return i > 0 ? n.substring(0, i) : n;
        }

        return "";
    }

    /**
     * Gets the extension of a filename.<br>.
     *
     * This method returns the extension of the filename, including the period and text. If there is no extension text,
     * an empty string is returned. If the only period in the filename is its first character, the whole name is
     * returned.
     *
     * @return  The extension, including the period ".", or the empty string if the parameter was the empty string or
     * null, or if the name has no period.
     * @param filepath The path.
     */
    public static String getExtension(String filepath){
        if(StringUtils.isNotEmpty(filepath)){
             // Get the last part of the path, i.e. the extensible part of the name.
             String n = new File(filepath).getName();
             int i = n.lastIndexOf('.');
             if(i > 0) return n.substring(i);
             // A name that starts with its only dot is returned whole; "/home/.bashrc" gives
             // ".bashrc".
             if(i == 0) return n; // leading dot.
            return "";
        }
        return "";
    }

    /**
     * Gets the parent directory path of a filename.<br>.
     *
     * This method returns the parent path, i.e. "/usr/bin" for "/usr/bin/cat". If string is null, empty
     * or consists only of a path separator, then an empty string is returned. If the filepath ends with a path separator
     * and still names something, then that path itself is returned, as normalized by {@link File#getPath()}.
     *
     * @return  The parent path, possibly the empty string, or the path of the
     * parameter - see above.
     *
     * @param filepath  The filepath whose parent directory to return.
     *
     * @see app.io.FilePaths#getFileName(String) getFileName
     */
    public static String getParentPath(String filepath) {
        if (!StringUtils.isNotEmpty(filepath)) {
            return "";
        }

        File f = new File(filepath);

        char chr = filepath.charAt(filepath.length() - 1);
        // A trailing separator means the path names a directory, which is itself returned in
        // File's normalised form; "/usr/bin/" gives "/usr/bin".
        if (chr == '\\' || chr == '/') {
            if (StringUtils.isNotEmpty(f.getName())) {
                return f.getPath();
            }
        }

        // File.getParent returns null for a single-component path, which is mapped to the empty
        // string.
        String s = f.getParent();

        if (s != null) {
            return s;
        } else {
            return "";
        }
    }
}
