// Stand-in for ExoPlayer's PlaybackParameters: a value the player listener is told about (no player here reports it).
package y5;

public class h2_2 {
}
