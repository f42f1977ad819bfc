package app.render;

/**
 * One entry of a sheet's comment list.
 */
public final class PacketHeaderTemp {
}
