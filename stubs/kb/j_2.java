// Stand-in for Play Core's connect step: run on the connection's thread, it hands the request to the
// connection (which binds the service first when needed).
package kb;

public final class j_2 implements Runnable {
    public final p a;
    public final ba.j_2 b;
    public final Runnable c;

    public j_2(p service, ba.j_2 source, Runnable request) {
        this.a = service;
        this.b = source;
        this.c = request;
    }

    @Override
    public void run() {
        a.c(c);
    }
}
