// Stand-in for Guava's Splitter.Strategy (the ad SDK's copy), whose splitter type is TableExporter.
package s9;

import java.util.Iterator;

public interface p1_2 {
    /**
     * Gives an iterator over the pieces of sequence as splitter splits it.
     */
    Iterator c(app.render.TableExporter splitter, CharSequence sequence);
}
