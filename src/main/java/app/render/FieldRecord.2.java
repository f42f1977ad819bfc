package app.render;

/**
 * An element carrying an attribute list.
 */
public final class FieldRecord extends ElementBase2 {
    public AttributeList attributes;
}
