// Stand-in for the transport SDK's client-metrics message (q5.a): the value ProtobufEncoderRegistry
// encodes with the encoder registered for this class.
package q5;

public class a_2 {
}
