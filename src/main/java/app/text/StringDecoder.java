package app.text;

/**
 * Would turn the byte arrays the code keeps some of its strings in back into text. Those strings
 * stay hidden: nothing is decoded, and each reads as the empty string.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data) {
        // Every input, null included, gives the same result.
        return "";
    }
}
