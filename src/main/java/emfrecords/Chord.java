package emfrecords;

import render.emf.EmfRecord;

/** The EMR_CHORD record. */
public final class Chord extends EmfRecord {

    public Chord() {
        super(46);
    }
}
