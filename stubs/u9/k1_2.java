// Stand-in for protobuf's InvalidProtocolBufferException (as bundled in Play Billing).
package u9;

import java.io.IOException;

public class k1_2 extends IOException {
    public k1_2(String message) {
        super(message);
    }

    /** The error for malformed UTF-8. */
    public static k1_2 a() {
        return new k1_2("Protocol message had invalid UTF-8.");
    }
}
