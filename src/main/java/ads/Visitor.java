package ads;

/** Visits a payload. */
public interface Visitor {
    void visit(Payload payload);
}
