// Stand-in for Play Core's review manager: the service connection (null without the Play Store), the
// app's package name and the shared logger.
package jb;

public abstract class h {
    public static final kb.g_2 c = new kb.g_2("ReviewService");

    public final kb.p a;
    public final String b;

    protected h(kb.p connection, String packageName) {
        this.a = connection;
        this.b = packageName;
    }

    /** Asks the bound service for a review flow; the request's source gets the result. */
    public abstract void d(f_2 request);
}
