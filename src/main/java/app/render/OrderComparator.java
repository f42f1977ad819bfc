/*
 * Comparator whose mode picks the ordering: mode 0 sorts SeriesStats by sizeX and then originX,
 * both ascending; any other mode sorts CellNode by row ascending.
 */
package app.render;

import java.util.Comparator;

public final class OrderComparator implements Comparator
{
    public final int mode;

    @Override
    public final int compare(Object obj, Object obj1)
    {
        switch (mode)
        {
        default:
            // Subtraction gives the sign; rows far enough apart to overflow int would invert it.
            return ((CellNode)obj).row - ((CellNode)obj1).row;

        case 0:
            SeriesStats seriesstats = (SeriesStats)obj;
            SeriesStats seriesstats1 = (SeriesStats)obj1;
            // Example: sizeX 3 against 3 with originX 1 against 4 returns -1; equal sizeX and
            // originX return 0.
            if (seriesstats.sizeX <= seriesstats1.sizeX)
            {
                if (seriesstats.sizeX < seriesstats1.sizeX)
                {
                    return -1;
                }
                if (seriesstats.originX <= seriesstats1.originX)
                {
                    if (seriesstats.originX >= seriesstats1.originX)
                    {
                        return 0;
                    } else
                    {
                        return -1;
                    }
                } else
                {
                    return 1;
                }
            } else
            {
                return 1;
            }
        }
    }

    public OrderComparator(int i)
    {
        mode = i;
    }
}
