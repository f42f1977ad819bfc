package app.render;

import app.io.FileInputSource;
import java.io.File;

/**
 * The file provider an HTML export uses when the caller gives none (HtmlExporter.files): each
 * request is written to a new file at its path, its folder made first.
 */
public final class FileStreamProvider implements ImageEmbedder {
    @Override
    public void register(EmbedRequest request) {
        // Made absolute first, so a bare file name still has a parent folder (the working folder)
        // to check.
        File parent = new File(request.path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            // Makes every missing folder on the path, not just the last one.
            parent.mkdirs();
        }
        // Mode 2 creates the file (or empties it), access 2 writes it.
        request.stream = new FileInputSource(2, 2, request.path);
    }
}
