/*
 * Bundles a constants record and an attribute list built with this state.
 */
package app.render;

public final class ParserState
{
    public DataRecord        constants;
    public AttributeList     metadata;

    {
        constants = new DataRecord();

        metadata = new AttributeList(0, this);
    }
}
