// Stand-in for androidx FileProvider: content URIs for the files under the roots its paths XML names, and
// those files opened read-only from their URIs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {

    /** content://authority/name/path for a file under a root of the provider's paths XML. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            for (Map.Entry<String, String> root : roots(context, authority).entrySet()) {
                if (path.startsWith(root.getValue() + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                            .appendEncodedPath(Uri.encode(path.substring(root.getValue().length() + 1), "/")).build();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    /** The roots of the provider's paths XML: each name and the canonical folder it stands for. */
    private static Map<String, String> roots(Context context, String authority) throws Exception {
        Map<String, String> roots = new LinkedHashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlResourceParser.START_TAG) continue;
            // Only files-path and cache-path roots count here; FileProvider also reads
            // external-path and the others.
            File base = "files-path".equals(parser.getName()) ? context.getFilesDir()
                    : "cache-path".equals(parser.getName()) ? context.getCacheDir() : null;
            String sub = parser.getAttributeValue(null, "path");
            if (base == null || sub == null) continue;
            roots.put(parser.getAttributeValue(null, "name"), new File(base, sub).getCanonicalPath());
        }
        return roots;
    }

    /** Opens, read-only, the file under the root that the URI's first segment names, at the rest of its path. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            List<String> segments = uri.getPathSegments();
            String root = roots(getContext(), uri.getAuthority()).get(segments.get(0));
            if (root != null) {
                File file = new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
                // Read-only whatever the mode, unlike FileProvider.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } catch (Exception e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
        throw new FileNotFoundException("No configured root holds " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; FileProvider returns the display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; FileProvider gives the MIME type from the extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
