/*
 * Builds a fixed-size record whose type code, length and preset bytes are chosen by the kind given
 * to the constructor.
 */
package app.render;

public final class FormatRecord extends SizedRecord {

    public FormatRecord(int kind) {
        switch(kind) {
            case 1:
                type = 2137;
                length = 12;
                data = new byte[length];
                data[0] = 89;
                data[1] = 8;
                data[4] = 1;
                break;
            case 3:
                type = 4159;
                length = 2;
                data = new byte[length];
                data[0] = 1;
                break;
            case 5:
                type = 434;
                length = 18;
                data = new byte[length];
                data[0] = 4;

                // Kind 5 fills bytes 10 to 13 with -1, 0xFF each, and returns rather than
                // breaking, to the same effect.
                for(int index = 10; index < 14; ++index) {
                    data[index] = -1;
                }

                return;
            // Any other kind gets a 6-byte payload with every byte zero.
            default:
                type = 4135;
                length = 6;
                data = new byte[6];
        }

    }
}
