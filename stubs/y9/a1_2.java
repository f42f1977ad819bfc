// Stand-in for the measurement library's flag registry: the registered flags.
package y9;

import java.util.List;

public final class a1_2 {
    public static List a_5;
}
