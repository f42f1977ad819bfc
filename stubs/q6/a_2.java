// Stand-in for ExoPlayer's Metadata: a value the player listener is told about (no player here reports it).
package q6;

public class a_2 {
}
