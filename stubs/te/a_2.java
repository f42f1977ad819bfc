// Stand-in for javax.inject's Provider (as shrunk into the transport library): supplies an instance.
package te;

public interface a_2 {
    Object get();
}
