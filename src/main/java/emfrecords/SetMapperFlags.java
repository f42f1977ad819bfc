package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMAPPERFLAGS record. */
public final class SetMapperFlags extends EmfRecord {

    public SetMapperFlags() {
        super(16);
    }
}
