package app.ads.di;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the lite messages. Each message answers dynamicMethod(message, code) with code =
 * step + 1: 1 the memoized is-initialized byte, 3 its layout (MessageInfoData), 4 a new empty
 * instance, 5 a new builder, 6 its default instance. Fields are read and copied by reflection
 * over the message's own instance fields, in the order they are declared; a field named
 * bitField... holds the presence bits (bit k for the k-th field), the way the setters keep it.
 */
public abstract class MessageBase {
    /**
     * A concurrent map, so registration and lookup may run on different threads. Registering a
     * type again replaces its earlier instance.
     */
    private static final Map<Class<?>, MessageBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public static void registerDefaultInstance(Class<?> type, MessageBase instance) {
        DEFAULT_INSTANCES.put(type, instance);
    }

    public static MessageBase getDefaultInstance(Class<?> type) {
        // Null for a type that was never registered. A nested field of that type then fails to
        // parse.
        return DEFAULT_INSTANCES.get(type);
    }

    public abstract Object dynamicMethod(MessageBase messageBase, int i);

    /** A new builder of this message's type (dynamicMethod code 5); its newBuilder() casts it. */
    public final Object newMutableInstance() {
        // The message is null because codes 4 and 5 make something new rather than act on an
        // existing message.
        return dynamicMethod(null, 5);
    }

    /** A new empty instance of this message's type (dynamicMethod code 4). */
    public final MessageBase newInstance() {
        return (MessageBase) dynamicMethod(null, 4);
    }

    static List<Field> messageFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Skips statics and the presence word, so entry k is the k-th data field of this class
            // only. The order comes from getDeclaredFields, whose order the Java API does not
            // promise.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().startsWith("bitField")) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Takes the first int field named bitField. There is one presence word, so only 32 fields get
     * their own bit.
     */
    static Field presenceField(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("bitField")
                    && field.getType() == int.class) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    /** Copies every field of from into to (both of one type). */
    static void copyFields(MessageBase from, MessageBase to) {
        try {
            for (Class<?> c = from.getClass(); c != MessageBase.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // A shallow copy: nested messages, arrays and strings stay shared between
                        // from and to.
                        field.set(to, field.get(from));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a message from the protobuf wire format. The layout's field names are not kept, so
     * the field numbers met, in ascending order, are given to the declared fields in order.
     */
    public static MessageBase parseFrom(MessageBase defaultInstance, byte[] bytes) throws CodecException {
        return parseFrom(defaultInstance, bytes, 0, bytes.length);
    }

    /**
     * pos to end is a slice of bytes, and a nested message parses only its own slice.
     */
    static MessageBase parseFrom(MessageBase defaultInstance, byte[] bytes, int pos, int end) throws CodecException {
        MessageBase message = defaultInstance.newInstance();
        TreeMap<Integer, Object> values = new TreeMap<>();
        while (pos < end) {
            long[] tag = readVarint(bytes, pos, end);
            pos = (int) tag[1];
            // The field number sits in the high bits and the wire type in the low three. For
            // example, 0x08 is field 1 as a varint, and 0x12 is field 2 as length-delimited.
            int number = (int) (tag[0] >>> 3);
            int wireType = (int) (tag[0] & 7);
            if (number == 0) {
                throw CodecException.invalid();
            }
            switch (wireType) {
                case 0: {
                    long[] v = readVarint(bytes, pos, end);
                    pos = (int) v[1];
                    // When a field number repeats, the later value replaces the earlier one.
                    values.put(number, v[0]);
                    break;
                }
                case 1:
                    if (end - pos < 8) {
                        throw CodecException.invalid();
                    }
                    values.put(number, readFixed(bytes, pos, 8));
                    pos += 8;
                    break;
                case 2: {
                    long[] len = readVarint(bytes, pos, end);
                    pos = (int) len[1];
                    // A negative length comes from a varint of 2^63 or more. The bound against the
                    // remaining bytes makes the int cast exact.
                    if (len[0] < 0 || len[0] > end - pos) {
                        throw CodecException.invalid();
                    }
                    // Only the offset and length are kept. The bytes are decoded once the target
                    // field's type is known.
                    values.put(number, new int[]{pos, (int) len[0]});
                    pos += (int) len[0];
                    break;
                }
                case 5:
                    if (end - pos < 4) {
                        throw CodecException.invalid();
                    }
                    // The cast through int sign-extends, so the bytes FF FF FF FF give -1L.
                    values.put(number, (long) (int) readFixed(bytes, pos, 4));
                    pos += 4;
                    break;
                // Group wire types 3 and 4, and types 6 and 7, are rejected.
                default:
                    throw CodecException.invalid();
            }
        }
        if (pos != end) {
            throw CodecException.invalid();
        }
        List<Field> fields = messageFields(message.getClass());
        Field presence = presenceField(message.getClass());
        int bits = 0;
        int k = 0;
        try {
            // Values arrive by ascending field number and fill the declared fields by rank. For
            // example, numbers 1, 3 and 7 fill fields 0, 1 and 2 and set bits 0b111. A missing
            // number shifts every later value down one field.
            for (Object value : values.values()) {
                // Values beyond the last declared field are dropped.
                if (k >= fields.size()) {
                    break;
                }
                Field field = fields.get(k);
                field.set(message, convert(field.getType(), value, bytes));
                // For k of 32 or more the shift wraps: 1 << 32 is 1, so bit 0 is set again.
                bits |= 1 << k;
                k++;
            }
            if (presence != null) {
                // Overwrites the whole presence word. Without a presence field, no bits are kept.
                presence.setInt(message, bits);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    private static Object convert(Class<?> type, Object value, byte[] bytes) throws CodecException {
        if (value instanceof int[]) {
            int[] span = (int[]) value;
            if (type == String.class) {
                // Decoded as UTF-8. Malformed sequences become replacement characters and do not
                // throw.
                return new String(bytes, span[0], span[1], java.nio.charset.StandardCharsets.UTF_8);
            }
            if (type == byte[].class) {
                return java.util.Arrays.copyOfRange(bytes, span[0], span[0] + span[1]);
            }
            if (ByteBlock.class.isAssignableFrom(type)) {
                return ByteBlock.copyFrom(bytes, span[0], span[1]);
            }
            if (MessageBase.class.isAssignableFrom(type)) {
                // A nested message needs its type's default instance registered, or the field is
                // invalid.
                MessageBase nested = getDefaultInstance(type);
                if (nested != null) {
                    return parseFrom(nested, bytes, span[0], span[0] + span[1]);
                }
            }
            throw CodecException.invalid();
        }
        // Every value that is not a length-delimited span is a Long here.
        long v = (Long) value;
        if (type == int.class) {
            // Keeps only the low 32 bits.
            return (int) v;
        }
        if (type == long.class) {
            return v;
        }
        if (type == boolean.class) {
            return v != 0;
        }
        if (type == float.class) {
            // The bits are read as an IEEE float, so 0x3F800000 gives 1.0f.
            return Float.intBitsToFloat((int) v);
        }
        if (type == double.class) {
            return Double.longBitsToDouble(v);
        }
        throw CodecException.invalid();
    }

    private static long[] readVarint(byte[] bytes, int pos, int end) throws CodecException {
        long result = 0;
        // Reads at most ten bytes (shifts 0 to 63), and an eleventh continuation byte is invalid.
        // For example, bytes 0x96 0x01 give 22 + (1 << 7) = 150.
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= end) {
                throw CodecException.invalid();
            }
            byte b = bytes[pos++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return new long[]{result, pos};
            }
        }
        throw CodecException.invalid();
    }

    private static long readFixed(byte[] bytes, int pos, int size) {
        long result = 0;
        // Little-endian, so the bytes 01 00 00 00 give 1.
        for (int i = size - 1; i >= 0; i--) {
            result = (result << 8) | (bytes[pos + i] & 0xff);
        }
        return result;
    }

    /**
     * Builds a message: setters write into instance after copyOnWrite, which first copies a
     * built (shared) instance; build() hands the instance out and marks it built.
     */
    public static class Builder {
        public MessageBase instance;
        private boolean built;

        protected Builder(MessageBase defaultInstance) {
            // Starts from a new empty instance, so setters never change the shared default
            // instance.
            this.instance = defaultInstance.newInstance();
        }

        public final void copyOnWrite() {
            // Callers may still hold a built instance, so it is copied first and later setters
            // leave the built message unchanged.
            if (built) {
                MessageBase copy = instance.newInstance();
                copyFields(instance, copy);
                instance = copy;
                built = false;
            }
        }

        public MessageBase build() {
            // Calling build again without a setter in between returns the same instance.
            built = true;
            return instance;
        }
    }
}
