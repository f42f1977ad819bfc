package emfrecords;

import render.emf.EmfRecord;

/** The EMR_BITBLT record. */
public final class BitBlt extends EmfRecord {

    public BitBlt() {
        // 76 is the EMR_BITBLT record type number.
        super(76);
    }
}
