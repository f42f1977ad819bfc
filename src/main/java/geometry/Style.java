package geometry;

/** The text style of a menu entry (app.render.MenuEntry.style); entries only carry it. */
public final class Style {
    /**
     * Has no fields, so every instance is alike.
     */
    public Style() {
    }
}
