package app.text;

/**
 * Would turn the byte arrays the code keeps some of its strings in back into text. Those strings
 * stay hidden in this build: nothing is decoded, and asking for one fails.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data) {
        throw new UnsupportedOperationException("hidden string");
    }
}
