// Stand-in for Glide's DiskCacheStrategy (c: cache everything).
package n4;

public class l_2 {
    public static final l_2 c = new l_2();
}
