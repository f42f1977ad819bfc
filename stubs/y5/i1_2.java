// Stand-in for ExoPlayer's MediaMetadata: a value the player listener is told about (no player here reports it).
package y5;

public class i1_2 {
}
