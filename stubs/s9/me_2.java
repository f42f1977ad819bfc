// Stand-in for Guava's JdkMatcher (CommonMatcher over java.util.regex.Matcher).
package s9;

import java.util.regex.Matcher;

public final class me_2 {
    public final Matcher a;

    public me_2(Matcher a) {
        this.a = a;
    }

    public boolean find(int start) {
        return this.a.find(start);
    }

    public int start() {
        return this.a.start();
    }

    public int end() {
        return this.a.end();
    }
}
