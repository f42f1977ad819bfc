package ads;

import java.util.List;

/** The built ping entries. */
public final class Entries {
    public final List entries;

    public Entries(List entries) {
        // The list is kept as given.
        this.entries = entries;
    }
}
