package app.render;

/**
 * Record with a fixed type id and, for some types, a two-byte payload.
 */
public final class PacketHeader3 extends SizedRecord {

    public PacketHeader3(byte dataOrQuoteStyleIndex) {
        // A byte constructor always builds type 4124 with a 2-byte payload whose first byte is the
        // argument.
        type = (short) 4124;
        length = 2;
        data = new byte[2];
        data[0] = dataOrQuoteStyleIndex;
    }

    public PacketHeader3(int sid) {
        switch (sid) {
            // Types 2048 and 26 set no length or data. Any other sid gets type 4107 and a zeroed
            // 2-byte payload.
            case 1:
                type = 2048;
                break;
            case 3:
                type = 26;
                break;
            default:
                type = 4107;
                length = 2;
                data = new byte[2];
        }
    }
}
