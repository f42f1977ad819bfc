package emfrecords;

import render.emf.EmfRecord;

/** Rounded shape records, by kind: 0 EMR_ELLIPSE, 1 EMR_ROUNDRECT. */
public final class Ellipse extends EmfRecord {

    public Ellipse(int kind) {
        // Any kind other than 0 gives EMR_ROUNDRECT (44); 0 gives EMR_ELLIPSE (42).
        super(kind == 0 ? 42 : 44);
    }
}
