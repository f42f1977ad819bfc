// Stand-in for ExoPlayer's VideoSize: a value the player listener is told about (no player here reports it).
package y7;

public class s_2 {
}
