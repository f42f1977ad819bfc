// Stand-in for a protobuf-lite interface that support.SharedUtils implements; no member is called through it.
package u9;

public interface g1_2 {
}
