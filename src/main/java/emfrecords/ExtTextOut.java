package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXTTEXTOUTW record. */
public final class ExtTextOut extends EmfRecord {

    public ExtTextOut() {
        // 84 is the EMF record type number of EMR_EXTTEXTOUTW, handed to the base.
        super(84);
    }
}
