package encoder;

/**
 * An enum written as its protobuf number.
 */
public interface ProtoEnum {
    /**
     * The number written in place of the enum, which need not match its ordinal.
     */
    int getNumber();
}
