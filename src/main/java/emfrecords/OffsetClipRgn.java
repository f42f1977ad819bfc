package emfrecords;

import render.emf.EmfRecord;

/** The EMR_OFFSETCLIPRGN record. */
public final class OffsetClipRgn extends EmfRecord {

    public OffsetClipRgn() {
        // 26 is the EMF record type number of EMR_OFFSETCLIPRGN, handed to the base.
        super(26);
    }
}
