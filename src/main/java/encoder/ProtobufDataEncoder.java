/*
 * Writes objects to an output stream in the Protocol Buffers wire format, each under the tag read
 * from its field descriptor's Protobuf entry. encodeObject chooses the wire form by runtime type.
 * Strings and byte arrays are length-delimited, doubles and floats are fixed 64- and 32-bit
 * little-endian, and other numbers and booleans are varints. Collections repeat the field, and
 * maps become nested key/value entries. Any other type goes to a registered object encoder, then a
 * value encoder, then enum handling, then the fallback. Nested messages are encoded twice, first
 * into a counting stream to learn their length.
 */
package encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.EncodingException;
import model.c_2;
import model.d_2;
import model.e_2;
import model.f_2;

public final class ProtobufDataEncoder implements e_2 {
  public static final Charset UTF_8 = Charset.forName("UTF-8");
  public static final c_2 KEY_DESCRIPTOR;
  public static final c_2 VALUE_DESCRIPTOR;
  public static final MapEntryEncoder MAP_ENTRY_ENCODER;

  static {
    // Tags 1 and 2 are used by MapEntryEncoder for every map entry.
    ProtobufConfig keyConfig = new ProtobufConfig(1);
    HashMap keyProperties = new HashMap<>();
    keyProperties.put(Protobuf.class, keyConfig);
    KEY_DESCRIPTOR = new c_2("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)));
    ProtobufConfig valueConfig = new ProtobufConfig(2);
    HashMap valueProperties = new HashMap<>();
    valueProperties.put(Protobuf.class, valueConfig);
    VALUE_DESCRIPTOR = new c_2("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)));
    MAP_ENTRY_ENCODER = new MapEntryEncoder();
  }

  public final Map<Class<?>, d_2<?>> objectEncoders;
  public final Map<Class<?>, f_2<?>> valueEncoders;
  public final d_2<Object> fallbackEncoder;
  /**
   * out starts as the caller's buffer; the maps are kept as given and shared with the registry.
   */
  public ProtobufDataEncoder(
          ByteArrayOutputStream output,
          Map<Class<?>, d_2<?>> objectEncoders,
          Map<Class<?>, f_2<?>> valueEncoders,
          d_2<Object> fallbackEncoder) {
    this.out = output;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  @Override
  public e_2 f(c_2 field, Object obj) throws IOException {
    // f and c pass skipDefault true, so null, empty, zero and false values write no bytes.
    encodeObject(field, obj, true);
    return this;
  }

  @Override
  public e_2 a(c_2 field, int value) throws IOException {
    encodeIntField(field, value, true);
    return this;
  }

  @Override
  public e_2 b(c_2 field, long value) throws IOException {
    if (value != 0L) {
      // Worked case: tag 3 with value 150 writes 0x18, then 0x96 0x01.
      writeVarint32(getTag(field) << 3); // always write VARINT wire type.
      writeVarint64(value);
    }
    return this;
  }

  @Override
  public e_2 c(c_2 field, boolean value) throws IOException {
    encodeIntField(field, value ? 1 : 0, true);
    return this;
  }

  public ProtobufDataEncoder encodeObject(
          c_2 field, Object obj, boolean skipDefault) throws IOException {
    if (obj == null) {
      return this;
    } else if (obj instanceof CharSequence) {
      CharSequence charSequence = (CharSequence) obj;
      // Inside a collection, skipDefault is false, so empty strings are still written as elements.
      if (skipDefault && charSequence.length() == 0) {
        return this;
      }
      // Worked case: "hi" under tag 1 writes 0x0A, 0x02, then the two UTF-8 bytes; the length
      // counts bytes, not chars.
      writeVarint32((getTag(field) << 3) | 2); // always write length delimited wire type.
      byte[] encodedObj = charSequence.toString().getBytes(UTF_8);
      writeVarint32(encodedObj.length);
      out.write(encodedObj);
      return this;
    } else if (obj instanceof Collection) {
      // Each element is written as its own field with the same tag and with skipDefault false. An
      // empty collection writes nothing, and null elements are skipped.
      for (Object child : ((Collection<?>) obj)) {
        encodeObject(field, child, false);
      }
      return this;
    } else if (obj instanceof Map) {
      for (Object child : ((Map<?, ?>) obj).entrySet()) {
        encodeNested(MAP_ENTRY_ENCODER, field, child, false);
      }
      return this;
    } else if (obj instanceof Double) {
      double value = (Double) obj;
      // -0.0 == 0 is true, so negative zero is also skipped.
      if (skipDefault && value == 0) {
        return this;
      }
      writeVarint32((getTag(field) << 3) | 1); // always write 64bit wire type.
      byte[] encodedObj = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array();
      out.write(encodedObj);
      return this;
    } else if (obj instanceof Float) {
      float value = (Float) obj;
      if (skipDefault && value == 0) {
        return this;
      }
      writeVarint32((getTag(field) << 3) | 5); // always write 32bit wire type.
      byte[] encodedObj = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array();
      out.write(encodedObj);
      return this;
    } else if (obj instanceof Number) {
      // Any other Number, such as Integer or Long, is widened to long, so a negative value takes
      // ten varint bytes.
      long value = ((Number) obj).longValue();
      if (skipDefault && value == 0) {
        return this;
      }
      writeVarint32(getTag(field) << 3); // always write VARINT wire type.
      writeVarint64(value);
      return this;
    } else if (obj instanceof Boolean) {
      boolean b = (Boolean) obj;
      encodeIntField(field, b ? 1 : 0, skipDefault);
      return this;
    } else if (obj instanceof byte[]) {
      byte[] encodedObj = (byte[]) obj;
      if (skipDefault && encodedObj.length == 0) {
        return this;
      }
      writeVarint32((getTag(field) << 3) | 2); // always write length delimited wire type.
      writeVarint32(encodedObj.length);
      out.write(encodedObj);
      return this;
    }
    // The lookup uses the exact runtime class; a subclass of a registered type does not match.
    d_2<Object> objectEncoder = (d_2<Object>) objectEncoders.get(obj.getClass());
    if (objectEncoder != null) {
      encodeNested(objectEncoder, field, obj, skipDefault);
      return this;
    }
    f_2<Object> valueEncoder = (f_2<Object>) valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      // The single shared valueContext is reset before each value encoder call, which is what
      // limits it to one write per call.
      valueContext.wroteValue = false;
      valueContext.fieldDescriptor = field;
      valueContext.skipDefaults = skipDefault;
      valueEncoder.a(obj, valueContext);
      return this;
    }
    // ProtoEnum is checked before Enum, and both pass skipDefault true whatever the argument, so
    // number or ordinal 0 is never written.
    if (obj instanceof ProtoEnum) {
      encodeIntField(field, ((ProtoEnum) obj).getNumber(), true);
      return this;
    }
    if (obj instanceof Enum) {
      encodeIntField(field, ((Enum<?>) obj).ordinal(), true);
      return this;
    }
    // FallbackEncoder throws, so an unmatched type ends encoding with EncodingException.
    encodeNested(fallbackEncoder, field, obj, skipDefault);
    return this;
  }

  public void encodeIntField(
          c_2 field, int obj, boolean skipDefault) throws IOException {
    if (skipDefault && obj == 0) {
      return;
    }
    writeVarint32(getTag(field) << 3); // always write VARINT wire type.
    // The int goes through writeVarint32, so a negative value takes five bytes.
    writeVarint32(obj);
  }

  public void encodeNested(
          d_2 objectEncoder,
          c_2 field,
          Object obj,
          boolean skipDefault) throws IOException {
    long size;
    // Encode once into a counting stream to learn the nested message length.
    try (CountingOutputStream countingOutputStream = new CountingOutputStream()) {
      OutputStream realOutputStream = out;
      // Everything the object encoder writes goes to the counter, and the finally restores out
      // even when it throws.
      out = countingOutputStream;
      try {
        objectEncoder.a(obj, this);
      } finally {
        out = realOutputStream;
      }
      size = countingOutputStream.byteCount;
    }
    // An object that encodes to zero bytes is omitted entirely when defaults are skipped.
    if (skipDefault && size == 0) {
      return;
    }
    writeVarint32((getTag(field) << 3) | 2); // always write length delimited wire type.
    writeVarint64(size);
    // The second pass must produce the same bytes as the counted one, or the written length will
    // not match the content.
    objectEncoder.a(obj, this);
  }

  /**
   * Throws EncodingException when the field's b map has no Protobuf entry.
   */
  public static int getTag(c_2 field) {
    Protobuf annotation = (Protobuf) field.b.get(Protobuf.class);
    if (annotation != null) {
      return ((ProtobufConfig) annotation).tagNumber;
    }
    throw new EncodingException("Field has no @Protobuf config");
  }

  public void writeVarint32(int val) throws IOException {
    // Worked case: 300 writes 0xAC then 0x02. The unsigned shift makes a negative int end after
    // five bytes.
    while ((val & ~0x7F) != 0) {
      out.write((val & 0x7f) | 0x80);
      val >>>= 7;
    }
    out.write(val & 0x7f);
  }

  public void writeVarint64(long val) throws IOException {
    while ((val & ~0x7FL) != 0) {
      // Casting to int keeps only the low 32 bits, and the 0x7f mask then takes the seven bits
      // needed.
      out.write((((int) val) & 0x7f) | 0x80);
      val >>>= 7;
    }
    out.write(((int) val) & 0x7f);
  }

  public final ValueEncoderContext valueContext = new ValueEncoderContext(this);
  /**
   * Not final because encodeNested swaps it for a counting stream.
   */
  public OutputStream out;
}
