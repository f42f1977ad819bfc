// Stand-in for ExoPlayer's CueGroup: a value the player listener is told about (no player here reports it).
package k7;

public class c_2 {
}
