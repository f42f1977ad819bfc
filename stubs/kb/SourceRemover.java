// Stand-in for Play Core's completion step of a request: the finished source leaves the connection's
// pending set.
package kb;

public final class SourceRemover implements ba.d_2 {
    public final p a;
    public final ba.j_2 b;

    public SourceRemover(p service, ba.j_2 source) {
        this.a = service;
        this.b = source;
    }

    @Override
    public void c(ba.i_2 task) {
        synchronized (a.f) {
            a.e.remove(b);
        }
    }
}
