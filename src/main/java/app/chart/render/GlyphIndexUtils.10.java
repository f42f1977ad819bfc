package app.chart.render;

import app.util.ReadableSource;
import app.util.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import parsing.Tokenizer;

import app.chart3.BinaryReader;
import app.chart3.ChartElement;

import runtime.Intrinsics;
import runtime.JavaClassHolder;

import typeinfo.ClassReference;

import app.render.ExecutionContext;

import platform.SdkChecks;

import buffers.ByteBufferFiles;

import pdf.ArcElement;
import pdf.CompositeNode;
import pdf.PathBuilder;
import pdf.ShapeNode2;

import resources.ReleasableResource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.CellAnchor;
import app.ads.di.ChartStateHolder;
import app.ads.di.Closeable;
import core.ContainerExtractor;
import core.ExtractorDefaults;
import app.ads.di.KeyDescriptor;
import core.KeyParameters;
import core.KeyPrimitive;
import app.ads.di.Observer;
import core.ReaderOptions;
import core.StreamExtractor;

import load.EncodeOptions;
import load.ValueListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import common.Resettable;

import labels.LabelStyle;
import labels.Renderable;
import labels.ShapeLabel;

import results.Outcome;

import script.ArgChecks;
import script.ArrayValue;
import script.ErrorValue;
import script.Invokable;
import script.MethodValue;
import script.NumberValue;
import script.Value;

import app.geometry.Bounds;
import app.geometry.FloatPoint;

import media.Build2;
import media.Logger2;

import ipc.BinderStub;

import components.ComponentContext;

import tasks.Callback;

public final class GlyphIndexUtils implements ValueListener, ReadableSource, Renderable, Tokenizer, ChartElement, Closeable, Observer, ChartStateHolder, Resettable, Callback {

    public static Method cachedMethodB;
    public static Context appContext;
    public static Boolean cachedSupport;

    public static final Class boxedClass(ClassReference type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        Class realType = ((JavaClassHolder) type).getJavaClass();
        // Reference types come back unchanged. Only primitive types, void included, are swapped
        // for their wrapper classes.
        if (!realType.isPrimitive()) {
            return realType;
        }

        switch (realType.getName()) {
            case "boolean":
                return Boolean.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
            default:
                return realType;
        }
    }

    public static synchronized boolean checkInstantApp(Context context) {
        Context appContext = context.getApplicationContext();

        // The cached answer is reused only for the same application context object. Any other
        // context clears it and recomputes.
        if (GlyphIndexUtils.appContext != null && GlyphIndexUtils.cachedSupport != null && GlyphIndexUtils.appContext == appContext) {
            return GlyphIndexUtils.cachedSupport;
        } else {
            GlyphIndexUtils.cachedSupport = null;

            // From Oreo the package manager answers directly. Below it, the presence of the
            // instant apps runtime class is the signal.
            if (SdkChecks.isAtLeastOreo()) {
                cachedSupport = appContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    cachedSupport = true;
                } catch (ClassNotFoundException e) {
                    cachedSupport = false;
                }
            }

            GlyphIndexUtils.appContext = appContext;

            return cachedSupport;
        }
    }
    public static int readUnsignedShort14(int startIndex, byte[] buff) {
        // Only the low 14 bits are kept, so the result is always 0..16383. For example, 0xC123
        // reads as 0x0123.
        return BinaryReader.readShort(startIndex, buff) & 0xffff & 0x3fff;
    }

    public static void playAllTogether(AnimatorSet animatorSet, ArrayList<Animator> animators) {
        int numAnimators = animators.size();

        // Search for the animation that will run the longest
        long longestDuration = 0;
        for (int i = 0; i < numAnimators; i++) {
            Animator animator = animators.get(i);
            long duration = animator.getStartDelay() + animator.getDuration();
            longestDuration = Math.max(longestDuration, duration);
        }
        // A zero-to-zero animator lasting the longest start delay plus duration is put first in
        // the caller's list. The set then spans at least that long. The list passed in is changed
        // by this call.
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(longestDuration);
        animators.add(0, animator);
        animatorSet.playTogether(animators);
    }

    /**
     * Puts an IBinder into a Bundle. Below API 18 the hidden putIBinder method is looked up
     * through reflection and cached.
     *
     * @param bundle Bundle to put the IBinder into
     * @param key    to store IBinder associated with
     * @param value  to insert into Bundle
     */
    public static void putBinderCompat(Bundle bundle, String key, BinderStub value) {
        if (Build2.SDK_INT >= 18) {
            bundle.putBinder(key, value);
        } else {
            //Eliminating Method creation and allowing reuse of declared cached method
            try {
                // The reflected method is looked up once and kept in a static field. Any lookup or
                // invoke failure is only logged, and the binder is then not stored.
                if (cachedMethodB == null) {
                    cachedMethodB = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                    cachedMethodB.setAccessible(true);
                }
                //Attempting to call method
                cachedMethodB.invoke(bundle, key, value);
            } catch (NoSuchMethodException e) {
                Logger2.e("Failed to retrieve putIBinder method", e);
            } catch (InvocationTargetException e) {
                Logger2.e("Failed to invoke putIBinder via reflection", e);
            } catch (IllegalAccessException e) {
                Logger2.e("Failed to invoke putIBinder via reflection", e);
            } catch (IllegalArgumentException e) {
                Logger2.e("Failed to invoke putIBinder via reflection", e);
            }
        }
    }

    /**
     * Reads a value at {@code start}. When the high bit of {@code flags} is set, the value is
     * taken relative to {@code last} and wrapped into the range 0..1048575.
     */
    public static int decodeWrappedIndex(byte[] buff, int start, int last, byte flags) {
        int value = BinaryReader.readInt(start, buff);
        // Masking with 0xff first strips the sign extension of the byte, so only bit 7 of flags
        // decides whether the value is relative.
        int msBitSet = (flags & 0xff) & 0x80;

        if (msBitSet == 0) {
            return value;
        }

        value += last;

        // A sum above 1048575 is wrapped by subtracting 1048576 once, so only sums up to 2097151
        // land in 0..1048575. For example, value 1048000 plus last 1000 gives 1049000, which wraps
        // to 424.
        if (value > 1048575) {
            /* discard carry */
            value = (value - 1048575 - 1);
        }

        return value;

    }

    /**
     * Throws the held exception when the given result is a failure.
     */
    public static final void rethrowCause(Object result) {
        if (result instanceof Outcome.Failure) {
            // sneakyThrow never returns, and the throw lets the compiler treat this path as
            // ending. A checked exception escapes without being declared.
            throw sneakyThrow(((Outcome.Failure) result).exception);
        }
    }

    /**
     * Binary search over the first {@code size} entries of a sorted array; returns the index of
     * the value, or the bitwise complement of its insertion point.
     */
    public static int binarySearchInts(int[] array, int size, int value) {
        int lo = 0;
        int hi = size + 0 - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            int midVal = array[mid];
            if (midVal == value) return mid;
            if (midVal < value) lo = mid + 1;
            else hi = mid - 1;
        }
        // A miss returns the complement of the insertion point. For {10,20,30} and 25, lo ends at
        // 2 and the result is -3. A size of 0 gives -1. The first size entries must be sorted
        // ascending.
        return ~lo;
    }

    /**
     * Converts the internal color representation to a CSS rgba() color string.
     */
    public static String colorToRgbaString(int color) {
        // Alpha is scaled to 0..1 with three decimals. For example, 0x80FF0000 gives
        // "rgba(255,0,0,0.502)".
        return Build2.formatInvariant("rgba(%d,%d,%d,%.3f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
    }

    /**
     * Builds a node holding a single arc computed for the given bounds.
     */
    public static ShapeNode2 buildStream(Bounds posnRel) {
        ShapeNode2 stream = new ShapeNode2();
        CompositeNode builder = new PathBuilder();
        stream.addNode(builder);
        ArcElement arc = computeArc(posnRel, FloatPoint.origin(), FloatPoint.origin());
        builder.addChild(arc);
        return stream;
    }

    /**
     * Returns the value stored under a key of a conditional user property bundle.
     *
     * @param bundle              Conditional user property bundle
     * @param key                 field that we want to retrieve data from
     * @param expectedClass       type the stored value has to be assignable to
     * @param defaultClassDefault returned when the key holds no value
     * @return fetched value of specified type from field
     * @throws IllegalStateException if the stored value has another type
     */
    public static Object getBundleValue(Bundle bundle, String key, Class<?> expectedClass, Object defaultClassDefault) {
        Object fetchValue = bundle.get(key);
        // A key that is absent and a key mapped to null both yield the default.
        if (fetchValue == null) {
            return defaultClassDefault;
        }
        Class<?> fetchValueClass = fetchValue.getClass();
        // Assignability is checked, not exact type, so a subclass of expectedClass is accepted.
        if (!expectedClass.isAssignableFrom(fetchValueClass)) {
            throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, expectedClass.getCanonicalName(), fetchValueClass.getCanonicalName()));
        }

        //fetched value matches previously defined classType
        return fetchValue;
    }

    public static String codePointToString(int codePoint) {
        // Supplementary code points become a surrogate pair. For example, 0x1F600 gives a string
        // of length 2. An invalid code point throws IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

    /**
     * Looks up an attribute of the current tag by name, ignoring namespaces.
     *
     * @param parser the parser
     * @param name   the attribute name, not namespace-aware
     * @return the attribute value if found, or {@code null} if not
     */
    public static String findAttribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            // The first attribute whose name matches exactly, case included, wins.
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }

        return null;
    }

    /**
     * Calls the callback for each present element; stops when its result equals
     * {@code stopWhen} and, if {@code keepWhen} is given, keeps only results equal to it.
     */
    public static ArrayValue filterArray(ArrayValue thisArray, ExecutionContext executionContext, Invokable callback, Boolean stopWhen, Boolean keepWhen) {
        ArrayValue ret = new ArrayValue();
        Value element, result;
        Iterator indices = thisArray.indexIterator();
        while (indices.hasNext()) {
            Integer index = (Integer) indices.next();
            if (thisArray.has(index)) {
                element = thisArray.get(index);
                List<Value> callbackArgs = Arrays.asList((Value) element, new NumberValue(index.doubleValue()), thisArray);
                result = callback.invoke(executionContext, callbackArgs);
                // The stop test runs before the keep test, so the result that stops the loop is
                // never stored.
                if (result.asBoolean().equals(stopWhen)) {
                    break;
                }
                if (keepWhen == null || result.asBoolean().equals(keepWhen)) {
                    // Results keep their original index, so the returned array can have gaps where
                    // elements were skipped or filtered out.
                    ret.set(index, result);
                }
            }
        }

        return ret;
    }
    public static void putValueInBundle(Bundle conditionalUserProperty, Object valueToSet) {
        if (valueToSet instanceof Double) {
            conditionalUserProperty.putDouble("value", (Double) valueToSet);
        } else if (valueToSet instanceof Long) {
            conditionalUserProperty.putLong("value", (Long) valueToSet);
        } else {
            //an Object, save as String
            conditionalUserProperty.putString("value", valueToSet.toString());
        }
    }

    /**
     * Read Little Endian unsigned integer from byte array at offset.
     */
    public static long readUnsignedInt32(int startIndex, byte[] buff) {
        /* Read bytes from LSB */
        int lowBits = buff[startIndex] & 0xff;
        // Each byte is masked with 0xff before shifting so that sign extension cannot set the
        // higher bits.
        int lowMidBits = (buff[startIndex + 1] & 0xff) << 8;
        int highMidBits = (buff[startIndex + 2] & 0xff) << 16;
        int highBits = (buff[startIndex + 3] & 0xff) << 24;

        // The long mask keeps the top byte from making the result negative, so bytes FF FF FF FF
        // read as 4294967295 and not -1.
        return ((lowBits | lowMidBits | highMidBits | highBits) & 0xffffffffL);

    }
    public static Value reduceArray(ArrayValue thisArray, ExecutionContext executionContext, ArrayList<Value> args, boolean leftToRight) {
        Value cbResult = null;
        // The callback and at most one initial value are accepted. Any other argument count fails
        // before evaluation.
        ArgChecks.requireAtLeast("reduce", 1, args);
        ArgChecks.requireAtMost("reduce", 2, args);
        Value callback = executionContext.evaluate(args.get(0));
        if (callback instanceof MethodValue) {
            if (args.size() == 2) {
                cbResult = executionContext.evaluate(args.get(1));
                // An initial value that evaluates to an error aborts the reduce before any
                // callback runs.
                if (cbResult instanceof ErrorValue) {
                    throw new IllegalArgumentException("Failed to parse initial value");
                }
            } else if (thisArray.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }

            MethodValue cb = (MethodValue) callback;
            int size = thisArray.length();
            int startPoint = leftToRight ? 0 : size - 1;
            int endPoint = leftToRight ? size - 1 : 0;
            int step = true == leftToRight ? 1 : -1;
            // With no initial value, the element at the starting end seeds the accumulator and the
            // loop begins one step further in.
            if (cbResult == null) {
                cbResult = thisArray.get(startPoint);
                startPoint += step;
            }

            // (endPoint - i) * step stays non-negative while i has not passed endPoint in either
            // direction. For size 3 right to left, i runs 2, 1, 0 and stops at -1. An empty array
            // with an initial value runs no iterations and returns that value.
            for(int i = startPoint; (endPoint - i) * step >= 0; i += step) {
                if (thisArray.has(i)) {
                    Value elem = thisArray.get(i);
                    List<Value> callbackArgs = Arrays.asList((Value) cbResult, elem, new NumberValue((double) i), thisArray);
                    cbResult = cb.call(executionContext, callbackArgs);
                    if (cbResult instanceof ErrorValue) {
                        throw new IllegalStateException("Reduce operation failed");
                    }
                }
            }

            return (Value) cbResult;
        } else {
            throw new IllegalArgumentException("Callback should be a method");
        }
    }

    /**
     * Helper method which tells whether or not the specified {@link XmlPullParser} is
     * at the start of a tag with the specified name.
     *
     * @param parser the parser with current position being examined
     * @param name   the name of the tag to check for
     * @return {@code true} if the parser is at the start of a tag with the provided name,
     * or {@code false} if not
     * @throws XmlPullParserException if the parser throws an exception
     */
    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        // The event type is tested first so getName is only compared when the parser is on a start
        // tag.
        return parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(name);
    }

    /**
     * Write integer to byte array at offset as little endian bytes.
     */
    public static void writeIntLittleEndian(int start, long data, byte[] buff) {
        for (int i = 0; i < 4; i++) {
            // Only the low four bytes of data are written, lowest first, and any higher bits are
            // dropped. buff must have room for start through start + 3.
            buff[start + i] = (byte) (0xffL & data);
            data >>= 8;
        }
    }

    @Override
    public boolean writeToFile(Object data, File file, EncodeOptions options) {
        // data must be a ByteBuffer. A write failure returns false, and it is logged only when
        // debug logging is enabled for the tag.
        ByteBuffer buffer = (ByteBuffer) data;
        boolean success = false;
        try {
            ByteBufferFiles.write(buffer, file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }

        return success;
    }


    @Override
    public Object getSharedInstance() {
        LabelStyle instance = ShapeLabel.DEFAULT_STYLE;
        StringUtils.checkNotNull(instance);

        return instance;
    }

    @Override
    public Object nullMetadata(ComponentContext context) {
        return null;
    }

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map headers) {
        int readerMode = ReaderOptions.mode;
        int defaultFlags = ExtractorDefaults.DEFAULT_FLAGS;
        return new StreamExtractor[] {
                new ContainerExtractor(),
                new CellAnchor()
        };
    }

    @Override
    public Object createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    public Object createHandler(KeyDescriptor param) throws GeneralSecurityException {
        KeyParameters keyTemplate = (KeyParameters) param;
        return new KeyPrimitive();
    }

    @Override
    public void releaseResource(Object param) {
        ((ReleasableResource) param).release();
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is rethrown
        // unchanged.
        throw (T) thrown;
    }
}
