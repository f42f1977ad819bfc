package app.render;

import java.util.BitSet;

/**
 * Process-wide record of the document features in use: each feature code is noted once it has
 * been met (CustomXmlPart notes code 201 for a custom XML part).
 */
public final class DocumentContext {
    public static final Usage usage = new Usage();

    private DocumentContext() {
    }

    /** The feature codes met so far. */
    public static final class Usage {
        private final BitSet codes = new BitSet();

        /**
         * Synchronized because the record is shared by the whole process.
         */
        public synchronized void record(short code) {
            // The mask maps negative codes into 32768 to 65535, so -1 becomes bit 65535.
            this.codes.set(code & 0xffff);
        }
    }
}
