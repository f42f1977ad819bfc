package app.chart;

import text.StringUtil;

import binding.ChangeListener;
import binding.LazyValue;

import app.chart3.ChartElement;
import app.chart3.ValueBuilder;

import app.convert.ConversionUtils;

import app.render.CipherAlgorithm;
import app.render.CipherDirection;
import app.render.Rc4State;
import render.Color2;
import render.ArrayUtils;
import app.render.CallbackHolder;
import app.render.CipherHandle;
import app.render.ValueIndexer;
import render.ValueTypes;

import app.stream.PlatformInfo;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.di.Disposable;
import app.ads.di.KeyAdapter;
import app.ads.di.CodecException;
import app.ads.di.KeyParams;
import app.ads.di.KeyDescriptor;
import app.ads.di.ChartComponent;
import app.ads.di.ChartStateHolder;

import math.SeriesFitter;

import app.geometry.FloatPoint;
import events.Measurable;
import events.Callback;

public final class ChartUtils implements ChartElement, ValueIndexer, ChartComponent, ChangeListener, ChartStateHolder, Measurable, Callback {
    public static int counter;
    public static final double[] powersOfTen = {
            1.0e0, 1.0e1, 1.0e2, 1.0e3, 1.0e4, 1.0e5, 1.0e6, 1.0e7,
            1.0e8, 1.0e9, 1.0e10, 1.0e11, 1.0e12, 1.0e13, 1.0e14, 1.0e15,
            1.0e16, 1.0e17, 1.0e18, 1.0e19};
    public static final ChartUtils INSTANCE3 = new ChartUtils();

    public static boolean checkOrdering(int number, List<FloatPoint[]> left, List<FloatPoint[]> right) {
        if (left.size() <= number) {
            return true;
        }

        FloatPoint l_start = left.get(number - 1)[0];
        FloatPoint l_end = left.get(number)[0];

        FloatPoint r_start = right.get(number - 1)[0];
        FloatPoint r_end = right.get(number)[0];

        return l_start.y <= r_start.y && l_end.y <= r_end.y;
    }

    public static boolean isRedNegative(Object p_value, String p_numberFormat) {
        if (p_value == null) {
            return false;
        }

        if (p_numberFormat == null || "".equals(p_numberFormat)) {
            return false;
        }

        // A numeric value below zero is shown in red when the number format contains "[red]".
        int l_category_id = ValueTypes.typeOf(p_value.getClass());
        if (l_category_id == 14 || l_category_id == 9) {
            if (p_numberFormat.toLowerCase().indexOf("[red]") > 0) {
                if ((double) p_value < 0) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    public static boolean equalsCollated(String a, String b) {
        return StringUtil.compare(a, b, true) == 0;
    }

    public static boolean computeBounds(List<FloatPoint[]> left, List<FloatPoint[]> right, int number, FloatPoint[][] output) {
        output[0] = new FloatPoint[2];

        if (left.size() <= number) {
            return false;
        }

        FloatPoint l_start = left.get(number - 1)[0];
        FloatPoint l_end = left.get(number)[0];

        FloatPoint r_start = right.get(number - 1)[0];
        FloatPoint r_end = right.get(number)[0];

        FloatPoint[] points = new FloatPoint[]{null};
        final boolean intersection = intersectSegments(l_start, l_end, r_start, r_end, points);

        // Repeat with the second point of each pair.
        l_start = left.get(number - 1)[1];
        l_end = left.get(number)[1];
        r_start = right.get(number - 1)[1];
        r_end = right.get(number)[1];
        FloatPoint[] points2 = new FloatPoint[]{null};
        intersectSegments(l_start, l_end, r_start, r_end, points2);

        ArrayUtils.checkNotNull(output[0]);
        output[0][0] = points[0];
        output[0][1] = points2[0];

        return intersection;
    }

    public static boolean allNotNaN(double[] points) {
        if (points == null) {
            return false;
        }

        for (double d : points) {
            if (Double.isNaN(d)) {
                return false;
            }
        }

        return true;
    }

    public static double[] smoothSeries(double[] fx, double[] fy, boolean closed, double interpolate_k, double[] last_intepolation) {
        double[][] input = new double[fx.length][];
        for (int i = 0; i < fx.length; i++) {
            input[i] = new double[]{fy[i]};
        }

        Object[][] result;

        if (closed) {
            for (int i = 0; i < fx.length; i++) {
                fx[i] -= interpolate_k;
            }
            result = SeriesFitter.fitClosed(fx, input);
        } else {
            result = SeriesFitter.fitOpen(fx, input);
        }

        final int length = result[0].length;
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            output[i] = (Double) result[0][i];
            if ((i == length - 1) && closed) {
                output[i] = interpolate_k;
            }
        }

        last_intepolation[0] = (Double) result[2][0];
        return output;
    }

    @Override
    public int valueToIndex(double value) {
        return (int) (value * 100);
    }

    public static int powerOfTenIndex(double p_number1) {
        double m = p_number1 < 0 ? -p_number1 : p_number1;
        int index = Arrays.binarySearch(ChartUtils.powersOfTen, m);

        // Proper index is found and returned.

        if (index > -1) {
            index = index + 1;
            return index;
        }

        // Not an exact power of ten: return the insertion point.
        return -index - 1;
    }

    public static boolean containsInt(int value, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            if (((Integer) list.get(i)).intValue() == value) {
                return true;
            }
        }
        return false;
    }

    public static int byteSizeOf(int itemSize) {
        switch (itemSize) {
            case 6:
            case 9:
            case 17:
            case 18:
            case 21:
            case 24:
            case 27:
            case 28:
            case 31:
            case 34:
            case 53:
            case 56:
                return 4;
            case 12:
            case 13:
                return 8;
            case 14:
                return 4;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                return 8;
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return 4;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return 8;
            default:
                return 1;
        }
    }

    public static double parseNumber(String p_number) {
        return parseDouble(p_number, PlatformInfo.defaultLocale); // parse text as a number with the default locale
    }

    public static void applyRc4(CipherHandle handle, byte[] input, int inputCount, byte[] result, int nMaxResultLen) {
        if (handle == null) {
            return;
        }

        CallbackHolder cipher = (CallbackHolder) handle.holder;
        if (cipher.target == CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR && cipher.listener != CipherDirection.rtl_Cipher_DirectionInvalid) {
            rc4Crypt((Rc4State) handle.state, input, 0, inputCount, result, 0, nMaxResultLen);
        }
    }

    /**
     * Encrypts/decrypts data with the stream cipher ARCFOUR held by the handle.
     *
     * @param handle       the handle of the cipher
     * @param input        the input
     * @param inputPos     start of the input
     * @param nSourceSize  the input length
     * @param result       the output
     * @param resultPos2   start of the output
     * @param nOutputSize  length of output
     * @return 2 without a handle, 3 for another algorithm, 4 for an invalid direction,
     * else the result of {@link #rc4Crypt}.
     */
    public static int applyRc4Checked(CipherHandle handle, byte[] input, int inputPos, int nSourceSize, byte[] result, int resultPos2, int nOutputSize) {
        if (handle == null) {
            return 2;
        }

        CallbackHolder cipher = (CallbackHolder) handle.holder;
        if (cipher.target != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR) {
            return 3;
        }

        if (cipher.listener == CipherDirection.rtl_Cipher_DirectionInvalid) {
            return 4;
        }

        return rc4Crypt((Rc4State) handle.state, input, inputPos, nSourceSize, result, resultPos2, nOutputSize);
    }

    // Returns 1 on success, 2 for a missing buffer, 6 for a bad length.
    public static int rc4Crypt(Rc4State context, byte[] input, int inputPos, int nSourceSize, byte[] result, int resultPos2, int nOutputSize) {
        if (input == null || result == null) {
            return 2;
        }

        if (nSourceSize <= 0 || nSourceSize > nOutputSize) {
            return 6;
        }

        int round = nSourceSize;
        int x = context.x;
        int y = context.y;

        int[] state = context.box;

        while (round-- > 0) {
            x = (x + 1) % 256;

            int tx = state[x];
            y = (y + tx) % 256;

            context.x = x;
            context.y = y;

            state[x] = state[y];
            state[y] = tx;

            tx = (state[x] + tx) % 256;

            result[resultPos2++] = (byte) ((input[inputPos++] & 0xFF) ^ (state[tx] & 0xFF));
        }

        return 1;
    }

    /**
     * Checks if an argument is true and throws an {@link
     * IllegalArgumentException} if not.
     *
     * @param message description of the argument check
     * @param argument argument to check
     * @exception IllegalArgumentException if <code>argument</code> is
     * <code>false</code>
     */
    public static void checkArgument(String message, boolean argument) {
        if (!argument) {
            throw new IllegalArgumentException(message);
        }
    }

    public static Color2 coerceRed(Object p_value, String p_numberFormat, Color2 p_color) {
        if (p_value == null) {
            return p_color;
        }

        if (p_numberFormat == null || "".equals(p_numberFormat)) {
            return p_color;
        }

        // A numeric value below zero is shown in red when the number format contains "[red]".
        int l_category_id = ValueTypes.typeOf(p_value.getClass());
        if (l_category_id == 14 || l_category_id == 9) {
            if (p_numberFormat.toLowerCase().indexOf("[red]") > 0) {
                if (ConversionUtils.toDouble(p_value) < 0) {
                    return Color2.red();
                }

                return p_color;
            }
        }

        return p_color;
    }

    /**
     * @throws  NullPointerException if the argument is <code>null</code>.
     */
    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }

    public static void decrementDepth() {
        if (counter > 0) {
            counter--;
        }
    }

    @Override
    public String resolve(String scope, String name) {
        return null;
    }

    public static String joinPath(List parts) {
        if (parts.isEmpty()) {
            return "/";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (String part : (List<String>) parts) {
            if (!first) {
                sb.append("/");
            }
            first = false;
            sb.append(part);
        }

        return sb.toString();
    }

    public static int murmurMix(int value) {
        return Integer.rotateLeft(value * 0xcc9e2d51, 15) * 0x1b873593;
    }

    public static ArrayList splitPath(String path) {
        ArrayList parts = new ArrayList();

        String[] tokens = path.split("/", -1);

        for (int i = 0; i < tokens.length; i++) {
            if (!tokens[i].isEmpty()) {
                parts.add(tokens[i]);
            }
        }

        return parts;
    }

    @Override
    public void release(Object target) {
        ((Disposable) target).dispose();
    }

    public static int nextLevel(int level) {
        switch (level) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            default:
                return 0;
        }
    }

    /**
     * Return an "avc1" codec string built from profile and level settings.
     *
     * @param profile     avcC profile value
     * @param compat      avcC profile compatibility constraint byte
     * @param level       avcC level value
     * @return codec parameter string
     */
    public static String avcCodecString(int profile, int compat, int level)
    {
        return String.format("avc1.%02X%02X%02X", profile, compat, level);
    }

    public static void writeSurrogatePair(byte b1, byte trailing1, byte trailing2, byte trailing3, char[] dest, int destIndex) throws CodecException
    {
        if (!isNotTrailByte(trailing1)
                && (((trailing1 + 0x70) + (b1 << 28)) >> 30) == 0
                && !isNotTrailByte(trailing2)
                && !isNotTrailByte(trailing3)) {

            int cp = ((b1 & 0x07) << 18)
                    | ((trailing1 & 0x3f) << 12)
                    | ((trailing2 & 0x3f) << 6)
                    | (trailing3 & 0x3f);

            dest[destIndex++] = (char)(0xd7c0 + (cp >>> 10));
            dest[destIndex] = (char)(0xdc00 + (cp & 0x3ff));
            return;
        }

        throw CodecException.invalidUtf8();
    }

    @Override
    public Object newKeyAdapter(KeyDescriptor descriptor) throws GeneralSecurityException {
        KeyParams jcaParams = (KeyParams) descriptor;
        return new KeyAdapter(jcaParams);
    }

    @Override
    public Object unwrap(LazyValue lazy) {
        return lazy.get();
    }

    @Override
    public Object createBuilder() {
        return new ValueBuilder<>();
    }
}
