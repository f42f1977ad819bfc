// Stand-in for the measurement library's flag holder: w supplies it, a() gives the current flags and g() the
// value of one flag, which reads as off (false) since no flags are loaded.
package t9;

public final class ea_2 {
    public static final ea_2 w = new ea_2();

    private ea_2() {
    }

    public ea_2 a() {
        return this;
    }

    public Object g() {
        return Boolean.FALSE;
    }
}
