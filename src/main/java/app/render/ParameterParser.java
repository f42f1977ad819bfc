package app.render;

/**
 * Reads a function signature written "min-max-return-arguments", each class a letter: V a value
 * (64), R a reference (32), A an array (96). "0-255-V-V-V" takes 0 to 255 value arguments and
 * returns a value; the argument classes alternate between the even and odd lists of the codec,
 * and the last one of a list repeats for the arguments past it.
 */
public final class ParameterParser {
    public static LengthInfo parseConfig(String config) {
        String[] parts = config.split("-");
        // The first three parts are min, max and return class; the rest are argument classes, so
        // "0-255-V-V-V" has count 2.
        int count = parts.length - 3;
        // Even positions take the rounded-up half: count 3 gives two even slots and one odd.
        int[] even = new int[(count + 1) / 2];
        int[] odd = new int[count / 2];
        for (int i = 0; i < count; i++) {
            int code = classOf(parts[3 + i]);
            if (i % 2 == 0) {
                even[i / 2] = code;
            } else {
                odd[i / 2] = code;
            }
        }
        // Min and max are cast to byte, so 255 is stored as -1.
        return new PairedCodec(classOf(parts[2]), even, odd, (byte) Integer.parseInt(parts[0]), (byte) Integer.parseInt(parts[1]));
    }

    private static int classOf(String code) {
        switch (code.charAt(0)) {
            case 'R':
                return 32;
            case 'A':
                return 96;
            // Any letter other than R or A, V included, gives the value class.
            default:
                return 64;
        }
    }
}
