// Stand-in for ExoPlayer's PlaybackException.
package y5;

public class o_2 extends Exception {
    public o_2(String message) {
        super(message);
    }
}
