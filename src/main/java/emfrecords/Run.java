package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYBEZIER16 record. */
public final class Run extends EmfRecord {

    public Run() {
        // 85 is the EMF record type number of EMR_POLYBEZIER16, handed to the base.
        super(85);
    }
}
