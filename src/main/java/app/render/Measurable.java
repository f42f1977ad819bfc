/*
 * An indexed item that can be validated, copied, attached and reset.
 */
package app.render;

public interface Measurable extends Selection
{
    int getIndex();

    boolean isValid();

    Measurable copyWith(ScriptCursor cursor);

    void attach(ScriptCursor measurable);

    void reset();
}
