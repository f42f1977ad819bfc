/*
 * Writes one map entry through the context's f method, with the key under KEY_DESCRIPTOR (tag 1)
 * and the value under VALUE_DESCRIPTOR (tag 2).
 */
package encoder;

import java.io.IOException;
import java.util.Map;

import model.d_2;
import model.e_2;

public final class MapEntryEncoder implements d_2 {

  @Override
  public void a(Object obj, Object ctx) throws IOException {
    Map.Entry entry = (Map.Entry) obj;
    e_2 objectEncoderContext = (e_2) ctx;

    objectEncoderContext.f(ProtobufDataEncoder.KEY_DESCRIPTOR, entry.getKey());
    objectEncoderContext.f(ProtobufDataEncoder.VALUE_DESCRIPTOR, entry.getValue());
  }
}
