/*
 * Opens a zip file on disk with the JDK ZipFile and builds two parallel tables that leave out
 * directories: entry names in cipher and uncompressed sizes in keyGenerator, each size found by
 * reading the entry once. Names with a backslash or a leading slash are normalized in cipher,
 * while names keeps them as stored, because openStream finds the index from the normalized name
 * and then fetches the ZipEntry by the stored name. reset closes the file.
 */
package zip.stream;

import app.render.AeadCipher;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipArchive provider using {@link ZipFile} and {@link ZipEntry}.
 *
 */
public final class JdkZipArchive extends ZipArchive {


    public ZipFile zipFile;
    /**
     * Stored entry names in the same order as cipher, kept because ZipFile.getEntry only knows
     * names exactly as stored.
     */
    public String[] names;

    public JdkZipArchive(String filePath) {
        super(1);
        try {
            File file = new File(filePath);
            zipFile = new ZipFile(file);
            List<String> vNames = new ArrayList<String>();
            List<Long> vSizes = new ArrayList<Long>();

            //Obtain the file entries
            int a = -1;
            for (Enumeration<? extends ZipEntry> en = zipFile.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                if (entry == null || entry.isDirectory()) {
                    continue;
                }

                //Get the uncompressed size
                InputStream stream = zipFile.getInputStream(entry);
                long entrySize = 0L;
                // Each step reads one byte and skips up to 1024000 more, so adding 1 plus what
                // skip returns keeps the total exact even when skip returns fewer.
                while (stream.read() > -1) {
                    entrySize += 1 + stream.skip(1024000L);
                }
                vSizes.add(entrySize);

                String name = entry.getName();
                // a marks the first name needing conversion; names before it are copied unchanged,
                // and when a stays -1 cipher simply shares the names array.
                if (a < 0 && ((name.indexOf('\\') > -1) || name.charAt(0) == '/'))
                    a = vNames.size();
                vNames.add(name);
            }
            names = new String[vNames.size()];
            vNames.toArray(names);

            //Convert the entry names to forward slashes and remove any leading slash
            if (a < 0) {
                cipher = names;
            } else {
                String[] converted = new String[names.length];
                System.arraycopy(names, 0, converted, 0, a);
                for (int i = a; i < converted.length; i++) {
                    String name = names[i].replace('\\', '/');
                    // For example, a stored name /xl/a.xml becomes xl/a.xml.
                    if (name.charAt(0) == '/') name = name.substring(1);
                    converted[i] = name;
                }
                cipher = converted;
            }

            keyGenerator = new long[vSizes.size()];
            for (int i = 0; i < ((long[]) keyGenerator).length; i++) {
                ((long[]) keyGenerator)[i] = vSizes.get(i);
            }

        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final InputStream openStream(String entryName) {
        try {
            int idx = indexOfEntry(entryName);
            if (idx < 0) return null;

            // Indexed into names, not cipher, since the stored name may differ from the normalized
            // one.
            ZipEntry e = zipFile.getEntry(names[idx]);
            if (e == null) return null;

            return zipFile.getInputStream(e);
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Releases all resources associated with the resource.
     *
     */
    @Override
    public final void reset() {
        try {
            if (zipFile != null) {
                zipFile.close();
                // Nulling the field makes a second reset do nothing.
                zipFile = null;
            }

        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows the throwable unchanged, without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
