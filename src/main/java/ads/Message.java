package ads;

/** A message from a web page. */
public final class Message {
}
