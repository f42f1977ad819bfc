// Stand-in for Play Core's review request: run against the bound service, it completes its source.
package jb;

public final class f_2 implements Runnable {
    public final h a;
    public final ba.j_2 b;
    public final ba.j_2 c;

    public f_2(h manager, ba.j_2 source, ba.j_2 target) {
        this.a = manager;
        this.b = source;
        this.c = target;
    }

    @Override
    public void run() {
        a.d(this);
    }
}
