// Stand-in for ExoPlayer's Tracks: a value the player listener is told about (no player here reports it).
package y5;

public class y2_2 {
}
