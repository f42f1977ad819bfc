package ads;

/** An event given to a Handler. */
public interface Event {
}
