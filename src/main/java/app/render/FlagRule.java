/*
 * Maps an element to a Flags value that is enabled only when the element's local name is "t".
 */
package app.render;

import pdf.lookup.StringIndex;

public final class FlagRule implements Tagged
{
    public Flags result;
    public static final StringIndex tagMatcher = new StringIndex(new String[] {
        "t"
    });

    /**
     * Reuses one Flags instance, so every call overwrites and returns the same object; a caller
     * holding an earlier result sees it change.
     */
    public final Flags apply(ElementNode xmlelement)
    {
        boolean flag;
        if (tagMatcher.indexOf(xmlelement.localName) == 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        result.enabled = flag;
        return result;
    }

    public FlagRule()
    {
        result = new Flags();
    }
}
