package ads;

/**
 * A loaded ad payload, as handed to a Callback and to a Visitor.
 */
public interface Payload {
}
