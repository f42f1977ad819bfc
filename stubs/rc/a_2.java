// Stand-in for the realtime database's error (DatabaseError).
package rc;

public class a_2 {
    private String message;

    public Exception b() {
        return new Exception(message);
    }
}
