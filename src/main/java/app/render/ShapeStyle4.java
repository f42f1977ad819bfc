/*
 * Holds five public mutable fields and has no behaviour; callers read and assign them directly.
 */
package app.render;

public final class ShapeStyle4 {
    public ReportCell blockStyle;
    public HyperlinkInfo linkStyle;
    public HyperlinkInfo borderStyle;
    public TransitionType drawable;
    public boolean boundary;
}
