// Stand-in for Guava's JdkPattern (CommonPattern over java.util.regex): the pattern a splitter splits on.
package s9;

import java.util.regex.Pattern;

public final class ve_2 {
    public Pattern v;
}
