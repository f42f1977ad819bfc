// Stand-in for Glide's CenterInside transformation.
package u4;

/**
 * Transforms nothing here; Glide's CenterInside scales down to fit the target.
 */
public class i_2 implements l4.m_2<Object> {
}
