// Stand-in for an ExoPlayer utility (x7.o) whose callback a_2 hears an exception.
package x7;

public class o_2 {
    public interface a_2 {
        void a(Exception exception);
    }
}
