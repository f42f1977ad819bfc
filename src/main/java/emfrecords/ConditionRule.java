package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ENDPATH record. */
public final class ConditionRule extends EmfRecord {

    public ConditionRule() {
        // 60 is the EMR_ENDPATH record type number.
        super(60);
    }
}
