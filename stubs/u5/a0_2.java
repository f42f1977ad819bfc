// Stand-in for ExoPlayer's ListenerSet (u5.a0): only its Event callback (a_2), run on each listener.
package u5;

public class a0_2 {
    public interface a_2 {
        void b(Object listener);
    }
}
