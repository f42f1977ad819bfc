// Stand-in for the realtime database's error (DatabaseError).
package rc;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public Exception b() {
        return new Exception(message);
    }
}
