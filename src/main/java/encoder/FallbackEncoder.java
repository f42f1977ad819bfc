package encoder;

import model.EncodingException;
import model.d_2;
import model.e_2;

/**
 * Used when no registered encoder matches; it always throws EncodingException naming the class.
 */
public final class FallbackEncoder implements d_2 {

  @Override
  public void a(Object obj, Object ctx) {
    e_2 objectEncoderContext = (e_2) ctx;
    throw new EncodingException(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }
}
