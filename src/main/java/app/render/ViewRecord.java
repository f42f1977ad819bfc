package app.render;

/**
 * The view of an .xlsb chart sheet (BrtBeginCsView, 141); HandshakePacketWriter fills its 10-byte
 * body.
 */
public final class ViewRecord extends BinaryRecord2 {
    public ViewRecord() {
        // Only the record type is set here; the 10-byte body is filled later.
        super(141);
    }
}
