// Stand-in for the realtime database's error (DatabaseError).
package rc;

public abstract class a_2 {
    public abstract Exception b();
}
