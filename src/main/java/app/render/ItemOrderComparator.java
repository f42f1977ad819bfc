/*
 * Orders ChartSeries objects by ascending order value and breaks ties by each series' position in
 * its owner's items list, so series with equal order keep their list order.
 */
package app.render;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator
{
	@Override
	public final int compare( final Object o, final Object o2 )
	{
		final ChartSeries axBaseOrder = (ChartSeries) o;
		final ChartSeries axBaseOrder2 = (ChartSeries) o2;
		if( axBaseOrder.order > axBaseOrder2.order )
			return 1;
		if( axBaseOrder.order == axBaseOrder2.order )
		{
			if( axBaseOrder.owner.items.indexOf( axBaseOrder ) < axBaseOrder2.owner.items.indexOf( axBaseOrder2 ) )
				return -1;
			if( axBaseOrder.owner.items.indexOf( axBaseOrder ) > axBaseOrder2.owner.items.indexOf( axBaseOrder2 ) )
				return 1;
			return 0;
		}
		else
			return -1;
	}
}
