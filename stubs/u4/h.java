// Stand-in for Glide's CenterCrop transformation.
package u4;

/**
 * Transforms nothing here; Glide's CenterCrop scales and crops to fill the target.
 */
public class h implements l4.m_2<Object> {
}
