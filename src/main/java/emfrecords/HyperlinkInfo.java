package emfrecords;

import render.emf.EmfRecord;

/** The EMR_PAINTRGN record. */
public final class HyperlinkInfo extends EmfRecord {

    public HyperlinkInfo() {
        // 74 is the EMF record type number of EMR_PAINTRGN, handed to the base.
        super(74);
    }
}
