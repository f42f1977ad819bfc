package model;

/**
 * Names a field of an encoded object.
 */
public final class FieldDescriptor {
    public final String name;

    /**
     * The name is stored as given, null included.
     */
    public FieldDescriptor(String name) {
        this.name = name;
    }
}
