/*
 * Holds an item list and start and end times; the times start at zero, the list as null.
 */
package app.render;

import java.util.ArrayList;

public final class RenderCounters
{
    public ArrayList items;
    public long startTime;
    public long endTime;

    public RenderCounters()
    {
        startTime = 0L;
        endTime = 0L;
    }
}
