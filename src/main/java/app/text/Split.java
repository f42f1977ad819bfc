package app.text;

import app.render.TableExporter;
import java.util.Iterator;

/** Splits a text into its parts for a splitter. */
public interface Split {
    /**
     * The splitter is passed in, so one implementation can serve many splitters.
     */
    Iterator splitIterator(TableExporter splitter, CharSequence text);
}
