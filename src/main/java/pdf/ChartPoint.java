/*
 * Supplies, through the shared INSTANCE, the list of font folders to search. If the property read
 * in loadFontDirs names folders, the constructor stores them as extraFonts and clears needsReload,
 * so only those folders are used. Otherwise buildFontList also gathers system folders from a
 * font-dir system property and, on some platforms, from the JDK's internal font path. getCache
 * builds the list once and returns the cached FontList afterwards.
 */
package pdf;

import app.chart3.AxisLayout;
import app.util.ErrorCodes;
import fonts.FontStrategy;
import app.stream.PlatformInfo;
import util.PathSplitter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChartPoint extends FontStrategy {
    public static final ChartPoint INSTANCE;

    public CellFormat[] systemFonts;
    public FontList cachedFonts;
    public final Object lock;
    public boolean needsReload;
    public CellFormat[] extraFonts;

    /**
     * Returns null when the property is unset or blank; otherwise returns one FontFolder for each
     * path PathSplitter.splitPaths yields, in that order.
     */
    public static CellFormat[] loadFontDirs() {
        String s = PlatformInfo.getSystemProperty("Aspose.Cells.FontDirExc");
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        ArrayList dirs = new ArrayList();
        PathSplitter.splitPaths(s, Boolean.FALSE, dirs);
        CellFormat[] fonts = new CellFormat[dirs.size()];
        int i = 0;
        Iterator iterator = dirs.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            fonts[i] = new FontFolder(path);
            i++;
        }
        return fonts;
    }

    static {
        INSTANCE = new ChartPoint();
    }

    /**
     * System folders come first, then extraFonts; the system part is skipped when needsReload is
     * false. systemFonts is computed only while it is null and is reused after that.
     */
    public final FontList buildFontList() {
        ArrayList result = new ArrayList();
        boolean reload = needsReload;
        int i = 0;
        if (reload) {
            if (systemFonts == null) {
                ArrayList dirs = new ArrayList();
                try {
                    String dir = PlatformInfo.getSystemProperty("com.aspose.cells.fontdir");
                    if (dir != null) {
                        PathSplitter.splitPaths(dir, Boolean.FALSE, dirs);
                    }
                    // Only when PlatformInfo.javaVersionCode is below 3, the java.vendor check
                    // passes and the disable property does not mention SunFontManager does it ask
                    // sun.font.FontManager for its font path by reflection. Any failure there is
                    // ignored.
                    if (PlatformInfo.javaVersionCode < 3) {
                        String vendor = PlatformInfo.getSystemProperty("java.vendor");
                        if (vendor == null || vendor.startsWith("Sun ")) {
                            String disabled = PlatformInfo.getSystemProperty("Aspose.Cells.Disable");
                            if (disabled == null || disabled.indexOf("SunFontManager") < 0) {
                                try {
                                    Class cls = Class.forName("sun.font.FontManager");
                                    Method method = cls.getMethod("getFontPath", boolean.class);
                                    String path = (String) method.invoke(null, Boolean.TRUE);
                                    if (path != null) {
                                        // The returned path list is split on the platform path
                                        // separator, and each part goes through splitPaths.
                                        String[] parts = path.split(File.pathSeparator);
                                        String part;
                                        for (int j = 0; j < parts.length; j++) {
                                            part = parts[j];
                                            PathSplitter.splitPaths(part, Boolean.FALSE, dirs);
                                        }
                                    }
                                } catch (Throwable ex) {
                                    int errorCode = ErrorCodes.code;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }

                // Paths gathered before any exception are kept. With none, systemFonts becomes an
                // empty array rather than null, so the lookup is not repeated.
                systemFonts = new CellFormat[dirs.size()];
                int i2 = 0;
                Iterator iterator1 = dirs.iterator();
                while (iterator1.hasNext()) {
                    String path = (String) iterator1.next();
                    systemFonts[i2] = new FontFolder(path);
                    i2++;
                }
            }

            CellFormat[] current = systemFonts;
            if (current != null) {
                CellFormat font;
                for (int j = 0; j < current.length; j++) {
                    font = current[j];
                    AxisLayout.addAndGetIndex(font, result);
                }
            }
        }

        CellFormat[] extra = this.extraFonts;
        if (extra != null) {
            CellFormat font;
            for (int j = 0; j < extra.length; j++) {
                font = extra[j];
                AxisLayout.addAndGetIndex(font, result);
            }
        }

        CellFormat[] array = new CellFormat[result.size()];
        while (i < result.size()) {
            array[i] = (CellFormat) result.get(i);
            i++;
        }
        return new FontList(array);
    }

    /**
     * needsReload starts true. A failure while loading the configured folders is ignored and
     * leaves system folders in use.
     */
    public ChartPoint() {
        super(9);
        this.lock = new Object();
        this.needsReload = true;
        try {
            CellFormat[] loaded = loadFontDirs();
            if (loaded != null) {
                synchronized (lock) {
                    extraFonts = loaded;
                    cachedFonts = null;
                    needsReload = false;
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public final boolean hasExtraFonts() {
        // True only for a non-empty extraFonts array.
        CellFormat[] extra = this.extraFonts;
        return extra != null && extra.length > 0;
    }

    /**
     * cachedFonts is tested again under lock before building, so two first callers do not both
     * build it. Nothing here clears it after construction.
     */
    @Override
    public final FontList getCache() {
        FontList result;
        if (cachedFonts == null) {
            synchronized (lock) {
                if (cachedFonts == null) {
                    cachedFonts = buildFontList();
                }
                result = cachedFonts;
            }
        } else {
            result = cachedFonts;
        }
        return result;
    }
}
