// Stand-in for Glide's RoundedCorners transformation.
package u4;

public class x_2 implements l4.m_2<Object> {
    private final int radius;

    /**
     * Any radius passes here; Glide's RoundedCorners rejects a radius not above zero.
     */
    public x_2(int radius) {
        this.radius = radius;
    }
}
