// Stand-in for Glide's DrawableCrossFadeFactory: a cross-fade of the given length in ms.
package f5;

public class a_2 {
    private final int duration;

    public a_2(int duration) {
        this.duration = duration;
    }
}
