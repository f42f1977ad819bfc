package flow;

/** Marks a step of an event flow. */
public interface Step {
}
