/*
 * Serves two roles depending on what source holds. Built with a TrueNode, it counts offers made
 * with that exact object and reports the count as a number. Built with a String base path and a
 * start position, it turns path events into output files under that base. onEvent casts source to
 * String, so it needs the second constructor.
 */
package app.render;

import app.io.FilePaths;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class DirectoryCreator implements Coercible, OnEventCallback {

    public int position;

    public Object source;

    public DirectoryCreator(final BooleanNode.TrueNode source) {
        this.position = 0;
        this.source = source;
    }

    public DirectoryCreator(final String source, final int initialPosition) {
        this.source = source;
        this.position = initialPosition;
    }

    @Override
    public final Formattable offerIndexed(final Formattable formattable, final ScriptCursor scriptCursor, final boolean b,
            final int n) {
        // Identity comparison: only the very object given to the constructor is counted, and
        // anything else yields FALSE.
        if (formattable != (Formattable) this.source) {
            return BooleanNode.FALSE;
        }
        this.position += n;
        return null;
    }

    @Override
    public final Formattable offer(final ScriptCursor scriptCursor, final Formattable formattable, final boolean b) {
        if (formattable != (Formattable) this.source) {
            return BooleanNode.FALSE;
        }
        ++this.position;
        return null;
    }

    @Override
    public final boolean accepts(final Formattable formattable, final boolean b) {
        return formattable != (Formattable) this.source;
    }

    @Override
    public final Formattable getResult() {
        // Counts 0 and 1 reuse shared constants; larger counts get a new NumberValue.
        if (this.position == 0) {
            return NumberValue.ZERO;
        }
        if (this.position == 1) {
            return NumberValue.ONE;
        }
        return new NumberValue(this.position);
    }

    /**
     * Joins the base path with the event path from the current position on and
     * creates the parent directories of the result. Results that would lie
     * outside the base path are ignored.
     */
    @Override
    public final void onEvent(final EventArgs args) {
        final PathEvent event = (PathEvent) args;
        final String base = (String) this.source;
        // The first position characters of the event path are dropped; for base "/out/", path
        // "zip/a.txt" and position 4 the target is "/out/a.txt".
        final String s = base + ((String) event.path).substring(this.position);
        if (!isInsideBase(base, s)) {
            return;
        }
        final File dir = new File(FilePaths.getParentPath(s));
        dir.mkdirs();
        event.attributes = AttributeReader.openOutputFile(s);
    }

    private static boolean isInsideBase(final String base, final String s) {
        try {
            final Path basePath = Paths.get(base).toAbsolutePath().normalize();
            final Path target = Paths.get(s).toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements after normalization, so both
            // "/out/../x" and a sibling "/out2" fall outside "/out".
            return target.startsWith(basePath);
        } catch (final InvalidPathException e) {
            return false;
        }
    }
}
