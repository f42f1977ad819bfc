// Stand-in for ExoPlayer's DeviceInfo: a value the player listener is told about (no player here reports it).
package y5;

public class n_2 {
}
