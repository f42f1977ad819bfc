// Stand-in for the auth library's JSON parse failure.
package s9;

public class cf_2 extends Exception {
    public cf_2(String message, Throwable cause) {
        super(message, cause);
    }
}
