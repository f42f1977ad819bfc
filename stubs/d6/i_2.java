// Stand-in for ExoPlayer's Extractor (d6.i): a media container reader; the player is a plain stand-in.
package d6;

public interface i_2 {
}
