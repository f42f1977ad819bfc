/*
 * Walks a value and writes it to an android JsonWriter. encodeValue picks a form by type: null,
 * numbers, arrays, collections, string-keyed maps, then registered object or value encoders, enums
 * and finally the fallback. Object encoders call back into the add methods to write named fields,
 * and value encoders call back into encode. The same context therefore carries the writer through
 * the whole recursion.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import model.DescriptorException;
import model.FieldDescriptor;
import model.ObjectEncoder;
import model.ObjectEncoderContext;
import model.ValueEncoder;
import model.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * Every write path checks this through checkActive, which throws once it is false.
     */
    public boolean active = true;
    public final JsonWriter jsonWriter;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    public final boolean skipNullValues;

    /**
     * The encoder maps are the config's own instances, held by reference, not copies.
     */
    public JsonEncoderContext(Writer jsonWriter, HashMap<Class<?>, ObjectEncoder<?>> objectEncoders, HashMap<Class<?>, ValueEncoder<?>> valueEncoders, UnsupportedTypeEncoder fallbackEncoder, boolean skipNullValues) {
        this.jsonWriter = new JsonWriter(jsonWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNullValues = skipNullValues;
    }

    /**
     * The order of checks matters. Numbers and collections are handled before any registered
     * encoder, so an encoder registered for such a type is never reached.
     */
    public final JsonEncoderContext encodeValue(Object item) throws IOException {
        if (item == null) {
            this.jsonWriter.nullValue();
            return this;
        } else if (item instanceof Number) {
            this.jsonWriter.value((Number) item);
            return this;
        } else if (item.getClass().isArray()) {
            if (item instanceof byte[]) {
                byte[] bytes = (byte[]) item;
                checkActive();
                // Byte arrays become one Base64 string rather than a JSON array. Flag 2 is
                // Base64.NO_WRAP, so the string contains no line breaks.
                this.jsonWriter.value(Base64.encodeToString(bytes, 2));
                return this;
            }
            this.jsonWriter.beginArray();
            // Primitive arrays are written element by element, while Number[] and Object[] recurse
            // through encodeValue, so their null elements become JSON null.
            if (item instanceof int[]) {
                for (int i : (int[]) item) {
                    this.jsonWriter.value(i);
                }
            } else if (item instanceof long[]) {
                for (long value : (long[]) item) {
                    checkActive();
                    this.jsonWriter.value(value);
                }
            } else if (item instanceof double[]) {
                for (double d : (double[]) item) {
                    this.jsonWriter.value(d);
                }
            } else if (item instanceof boolean[]) {
                for (boolean value : (boolean[]) item) {
                    this.jsonWriter.value(value);
                }
            } else if (item instanceof Number[]) {
                for (Number number : (Number[]) item) {
                    encodeValue(number);
                }
            } else {
                for (Object obj : (Object[]) item) {
                    encodeValue(obj);
                }
            }
            this.jsonWriter.endArray();
            return this;
        } else if (item instanceof Collection) {
            Iterator it = ((Collection) item).iterator();
            this.jsonWriter.beginArray();
            while (it.hasNext()) {
                encodeValue(it.next());
            }
            this.jsonWriter.endArray();
            return this;
        } else if (item instanceof Map) {
            Map map = (Map) item;
            this.jsonWriter.beginObject();
            // Keys must be Strings. A non-String key fails the cast, and the error is rethrown as
            // DescriptorException naming the key and its class.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                try {
                    encodeField(entry.getValue(), (String) key);
                } catch (ClassCastException e) {
                    throw new DescriptorException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            this.jsonWriter.endObject();
            return this;
        } else {
            // Lookup uses the exact runtime class, so a subclass of a registered class finds no
            // encoder. An object encoder takes priority over a value encoder for the same class.
            ObjectEncoder<Object> objectEncoder = (ObjectEncoder) this.objectEncoders.get(item.getClass());
            if (objectEncoder != null) {
                this.jsonWriter.beginObject();
                objectEncoder.encode(item, this);
                this.jsonWriter.endObject();
                return this;
            }
            ValueEncoder<Object> valueEncoder = (ValueEncoder) this.valueEncoders.get(item.getClass());
            if (valueEncoder != null) {
                valueEncoder.encode(item, this);
                return this;
            } else if (item instanceof Enum) {
                String name = ((Enum) item).name();
                checkActive();
                this.jsonWriter.value(name);
                return this;
            } else {
                ObjectEncoder<Object> fallback = this.fallbackEncoder;
                // The fallback runs inside an opened object, like any object encoder.
                this.jsonWriter.beginObject();
                fallback.encode(item, this);
                this.jsonWriter.endObject();
                return this;
            }
        }
    }

    /**
     * With skipNullValues false, a null field is written as "name": null. With it true, the field
     * is dropped entirely, name included.
     */
    public final JsonEncoderContext encodeField(Object item, String name) throws IOException {
        if (!this.skipNullValues) {
            checkActive();
            this.jsonWriter.name(name);
            if (item == null) {
                this.jsonWriter.nullValue();
                return this;
            }
        } else if (item == null) {
            return this;
        } else {
            checkActive();
            this.jsonWriter.name(name);
        }
        return encodeValue(item);
    }

    @Override // model.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, int value) throws IOException {
        String name = fieldDescriptor.name;
        checkActive();
        this.jsonWriter.name(name);
        checkActive();
        // The int is widened to long and written through JsonWriter's long overload.
        this.jsonWriter.value((long) value);
        return this;
    }

    @Override // model.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, long value) throws IOException {
        String name = fieldDescriptor.name;
        checkActive();
        this.jsonWriter.name(name);
        checkActive();
        this.jsonWriter.value(value);
        return this;
    }

    @Override // model.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        String name = fieldDescriptor.name;
        checkActive();
        this.jsonWriter.name(name);
        checkActive();
        this.jsonWriter.value(value);
        return this;
    }

    @Override // model.ObjectEncoderContext
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object item) throws IOException {
        // Object-valued fields share encodeField, so they follow the skipNullValues rule.
        return encodeField(item, fieldDescriptor.name);
    }

    @Override // model.ValueEncoderContext
    public final ValueEncoderContext encode(String value) throws IOException {
        checkActive();
        this.jsonWriter.value(value);
        return this;
    }

    @Override // model.ValueEncoderContext
    public final ValueEncoderContext encode(boolean value) throws IOException {
        checkActive();
        this.jsonWriter.value(value);
        return this;
    }

    /**
     * Throws IllegalStateException whenever active is false.
     */
    public final void checkActive() {
        if (!this.active) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
