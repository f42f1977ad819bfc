// Stand-in for Glide's FitCenter transformation.
package u4;

/**
 * Transforms nothing here; Glide's FitCenter scales to fit the target.
 */
public class p implements l4.m_2<Object> {
}
