package app.render;

/**
 * One entry of an xlsb comments part (LookupTable.writeBody): the sheet comment it is written for.
 */
public final class StylePart {
    public Object source;

    /**
     * The source is stored as given. Null is not rejected here.
     */
    public StylePart(Object source) {
        this.source = source;
    }
}
