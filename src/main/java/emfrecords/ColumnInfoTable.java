package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FILLRGN record. */
public final class ColumnInfoTable extends EmfRecord {

    public ColumnInfoTable() {
        // 71 is the EMR_FILLRGN record type number.
        super(71);
    }
}
