// Stand-in for Glide's DrawableTransitionOptions: v is the transition factory.
package w4;

public class c_2 {
    public f5.a_2 v;
}
