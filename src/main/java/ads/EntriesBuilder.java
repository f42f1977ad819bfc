package ads;

import java.util.ArrayList;

/** Collects ping entries. */
public final class EntriesBuilder {
    private final ArrayList entries = new ArrayList();

    public void add(PingEntry entry) {
        entries.add(entry);
    }

    public Entries build() {
        // The built entries are a copy, so adds made later do not change them.
        return new Entries(new ArrayList(entries));
    }
}
