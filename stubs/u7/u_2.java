// Stand-in for ExoPlayer's TrackSelectionParameters: a value the player listener is told about (no player here reports it).
package u7;

public class u_2 {
}
