/*
 * Looks at the item before a given one, as getPrevious reports it for the owning cursor. It stops
 * at text items and keeps a running product of hidden numeric items in ratio. precedes starts a
 * run by setting ratio from a non-zero number and enabling it. contains then multiplies further
 * hidden numbers into ratio until a non-hidden item disables the run. current and advance both
 * report ratio while enabled, and NumberValue.ZERO otherwise.
 */
package app.render;

public final class ForwardMatch extends BaseCursor2 implements CellIterator
{
    @Override
    public final boolean contains(Formattable item)
    {
        Formattable previous = item.getPrevious(owner);

        if (previous.isText())
        {
            // Index 1 marks a text item found by contains, while precedes records 0.
            index = 1;
            current = previous;
            return true;
        }

        if (enabled)
        {
            if (previous.isHidden())
            {
                ratio *= ((NumberValue) previous).value;
            }
            else
            {
                enabled = false;
            }
        }

        return false;
    }

    @Override
    public final boolean precedes(Formattable item)
    {
        Formattable previous = item.getPrevious(owner);

        if (previous.isText())
        {
            index = 0;
            current = previous;
            return true;
        }

        if (previous.isHidden())
        {
            NumberValue number = (NumberValue) previous;

            if (!number.isZero())
            {
                enabled = true;
                ratio = number.value;
                return false;
            }
        }

        enabled = false;
        return false;
    }

    public ForwardMatch(ScriptCursor cursor)
    {
        super(cursor);
    }

    @Override
    public final Measurable copyWith(ScriptCursor cursor)
    {
        return new ForwardMatch(cursor == null ? owner : cursor);
    }

    @Override
    public final Formattable current()
    {
        return enabled ? new NumberValue(ratio) : NumberValue.ZERO;
    }

    @Override
    public final Formattable advance(boolean flag)
    {
        return enabled ? new NumberValue(ratio) : NumberValue.ZERO;
    }
}
