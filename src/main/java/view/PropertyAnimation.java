package view;

/** An animation of a view's property. */
public final class PropertyAnimation {
}
