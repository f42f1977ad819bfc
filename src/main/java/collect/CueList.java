package collect;

import java.util.ArrayList;
import java.util.Collection;

/** A list of cues. */
public class CueList extends ArrayList<Object> {

    public CueList() {
    }

    public CueList(Collection<?> items) {
        super(items);
    }
}
