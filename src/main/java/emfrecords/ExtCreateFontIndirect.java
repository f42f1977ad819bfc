package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXTCREATEFONTINDIRECTW record. */
public final class ExtCreateFontIndirect extends EmfRecord {

    public ExtCreateFontIndirect() {
        // 82 is the EMF record type number of EMR_EXTCREATEFONTINDIRECTW, handed to the base.
        super(82);
    }
}
