// Stand-in for ExoPlayer's RangedUri: a byte range of a media URI.
package e7;

public class i_2 {
}
