package encoder;

import model.b_2;
import model.d_2;
import model.e_2;

/**
 * Used when no registered encoder matches; it always throws b_2 naming the class.
 */
public final class FallbackEncoder implements d_2 {

  @Override
  public void a(Object obj, Object ctx) {
    e_2 objectEncoderContext = (e_2) ctx;
    throw new b_2(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }
}
