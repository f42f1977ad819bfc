package ads;

/** The parameters of a key to be made, as a key template's parser gives them. */
public abstract class KeyParameters {
    /** Whether keys made with these parameters carry an id in their output prefix. */
    public abstract boolean hasIdRequirement();
}
