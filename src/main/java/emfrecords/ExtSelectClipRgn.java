package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXTSELECTCLIPRGN record. */
public final class ExtSelectClipRgn extends EmfRecord {

    public ExtSelectClipRgn() {
        // 75 is the EMF record type number of EMR_EXTSELECTCLIPRGN, handed to the base.
        super(75);
    }
}
