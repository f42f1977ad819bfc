package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FRAMERGN record. */
public final class FrameRgn extends EmfRecord {

    public FrameRgn() {
        super(72);
    }
}
