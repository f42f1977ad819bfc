// Stand-in for Glide's RequestOptions.
package d5;

public class f_2 extends a_2<f_2> {
}
