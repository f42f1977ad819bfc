/*
 * Cursor that multiplies a run of numeric entries into a running product, reported through getLeft
 * and getOrCreate. restart sets the product to 1 and re-enables accumulation before a run.
 * setEntry then folds in each entry's previous value from the owner, and a text entry is recorded
 * with its row and signalled by returning true.
 */
package app.render;

public final class ImageNode extends BaseCursor2 implements StyleProvider
{
    @Override
    public final boolean setEntry(int row, Formattable cellvalue)
    {
        // Each entry is first resolved through getPrevious against the owning cursor before it is
        // tested.
        Formattable cellvalue1 = cellvalue.getPrevious(owner);
        if (cellvalue1.isText())
        {
            index = row;
            current = cellvalue1;
            return true;
        }
        // Once disabled, later non-text entries are ignored until restart.
        if (enabled)
        {
            if (cellvalue1.isHidden())
            {
                NumberValue cellvalue2 = (NumberValue)cellvalue1;
                // Non-zero numbers multiply into the product; a zero or any other entry disables
                // accumulation for the rest of the run (the result is then zero).
                if (!cellvalue2.isZero())
                {
                    ratio *= cellvalue2.value;
                    return false;
                }
            }
            enabled = false;
        }
        return false;
    }

    @Override
    public final Measurable copyWith(ScriptCursor r)
    {
        if (r == null)
        {
            r = owner;
        }
        // A null cursor means the copy is built on this node's own owner.
        return new ImageNode(r);
    }

    @Override
    public final void restart()
    {
        enabled = true;
        ratio = 1.0D;
    }

    @Override
    public final Formattable getLeft()
    {
        // A disabled node reports zero instead of the partial product. Example: entries 2 and 3
        // give 6, while 2, 0, 3 give 0.
        if (enabled)
        {
            return new NumberValue(ratio);
        } else
        {
            return NumberValue.ZERO;
        }
    }

    @Override
    public final Formattable getOrCreate(boolean k)
    {
        if (enabled)
        {
            return new NumberValue(ratio);
        } else
        {
            return NumberValue.ZERO;
        }
    }

    public ImageNode(ScriptCursor r)
    {
        super(r);
    }
}
