package app.render;

public final class SessionPacket extends StyleHolder {
    public int index;

    public SessionPacket() {
        super(22);
        // -1 marks the index as not yet assigned.
        index = -1;
    }
}
