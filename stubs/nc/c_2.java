// Stand-in for the crash reporter's file store: its files folder (b) and sessions folder (c).
package nc;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class c_2 {
    public File b;
    public File c;

    /** The names listed, or none when the listing failed (null). */
    public static List<String> e(String[] names) {
        return names == null ? Collections.<String>emptyList() : Arrays.asList(names);
    }
}
