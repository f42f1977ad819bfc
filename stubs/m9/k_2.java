// Stand-in for Play services' app set ID client: asks for the app set ID info; b is the client tried when
// this one's service is unavailable.
package m9;

public abstract class k_2 {
    public k_2 b;

    /** Requests the app set ID info (a ba.i_2 task). */
    public abstract ba.i_2 a();
}
