/*
 * Holds the three encoder lookups that every ProtobufDataEncoder it builds shares, and serialises
 * a q5.a_2 by passing it to the object encoder registered for that class, so nested fields resolve
 * through the same maps.
 */
package encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import model.EncodingException;
import model.d_2;
import model.f_2;

public final class ProtobufEncoderRegistry {

  public final Map<Class<?>, d_2<?>> objectEncoders;
  public final Map<Class<?>, f_2<?>> valueEncoders;
  public final d_2<Object> fallbackEncoder;

  public ProtobufEncoderRegistry(
      HashMap objectEncoders,
      HashMap valueEncoders,
      FallbackEncoder fallbackEncoder) {
    // The maps are stored, not copied, so entries the caller adds later are seen by later encode
    // calls.
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  /**
   * Each call builds a fresh ProtobufDataEncoder over buffer. Only the exact class q5.a_2 is
   * looked up; if it has no encoder, EncodingException is thrown.
   */
  public void encode(q5.a_2 obj, ByteArrayOutputStream buffer) throws IOException {
    ProtobufDataEncoder dataEncoder =
        new ProtobufDataEncoder(
            buffer,
            objectEncoders,
            valueEncoders,
            fallbackEncoder);

    d_2<Object> encoder =
        (d_2<Object>) objectEncoders.get(q5.a_2.class);
    if (encoder != null) {
      // The top-level object is written without its own tag or length prefix, unlike objects that
      // go through encodeNested.
      encoder.a(obj, dataEncoder);
      return;
    }
    throw new EncodingException("No encoder for " + q5.a_2.class);
  }

  public static final class EncoderHolder implements jd.a_2<EncoderHolder> {
    /**
     * A single shared FallbackEncoder instance that can serve as the fallback argument.
     */
    public static final FallbackEncoder FALLBACK_ENCODER = new FallbackEncoder();
  }
}
