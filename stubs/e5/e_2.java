// Stand-in for Glide's Target.
package e5;

public interface e_2 {
}
