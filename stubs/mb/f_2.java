// Stand-in for the consent SDK's FormError: a code and a message (b).
package mb;

public class f_2 {
    public final int a;
    public final String b;

    public f_2(int code, String message) {
        a = code;
        b = message;
    }
}
