/*
 * Implements the Protobuf annotation interface in code, carrying the field tag number that
 * ProtobufDataEncoder.getTag reads, with the integer encoding fixed at IntEncoding.DEFAULT.
 */
package encoder;

import java.lang.annotation.Annotation;

public final class ProtobufConfig implements Protobuf {
  public final int tagNumber;

  public ProtobufConfig(int tagNumber) {
    this.tagNumber = tagNumber;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return Protobuf.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Protobuf)) {
      return false;
    }
    Protobuf other = (Protobuf) obj;
    return tagNumber == ((ProtobufConfig) other).tagNumber && IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT);
  }

  @Override
  public int hashCode() {
    // Equal tag numbers give equal hash codes, which matches equals, since the IntEncoding part is
    // the same for every instance.
    return (14552422 ^ tagNumber) + ((2041407134 ^ IntEncoding.DEFAULT.hashCode()));
  }

  @Override
  public String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf("
        + "tag="
        + tagNumber
        + "intEncoding="
        + IntEncoding.DEFAULT
        + ')';
  }
}
