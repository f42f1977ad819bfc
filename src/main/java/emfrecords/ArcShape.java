package emfrecords;

import render.emf.EmfRecord;

/** Arc records, by kind: 0 EMR_ARC, 1 EMR_PIE. */
public final class ArcShape extends EmfRecord {

    public ArcShape(int kind) {
        super(kind == 0 ? 45 : 47);
    }
}
