package ads;

/** A value a presenter may be applied to. */
public interface Target {
}
