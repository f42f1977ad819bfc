// Stand-in for Mobile Ads' client-side flag holder: d.c reads a flag's value.
package h8;

public class r_2 {
    public static final r_2 d = new r_2();
    public final Flags c = new Flags();

    public static class Flags {
        /** A flag's value: no flag is switched on in this stand-in. */
        public Object a(Object flag) {
            return Boolean.FALSE;
        }
    }
}
