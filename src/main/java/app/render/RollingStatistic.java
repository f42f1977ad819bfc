/*
 * Collects (x, y) pairs in two parallel DoubleList buffers while keeping running means, then
 * origin computes a statistic chosen by kind from deviations about those means. pointAt adds one
 * pair and pointAtIndex adds count copies; both return null.
 */
package app.render;

public final class RollingStatistic implements PointFactory
{
	  public double meanX = 0.0;
	  public double meanY = 0.0;
	  public DoubleList xWindow;
	  public DoubleList yWindow;
	  public int kind;

	  public RollingStatistic(int kind, int capacity)
	  {
	    this.kind = kind;
	    // Capacities of 100 or more are halved; the y buffer takes the x buffer's actual array
	    // length so both match.
	    this.xWindow = new DoubleList(capacity >= 100 ? capacity / 2 : capacity);
	    this.yWindow = new DoubleList(this.xWindow.values.length);
	  }

	  @Override
	  public final Formattable pointAt(double x, double y) {
	    this.xWindow.add(x);
	    this.yWindow.add(y);
	    // size already counts the new point: mean 2 over two points plus x = 5 gives (2*2 + 5) / 3
	    // = 3.
	    this.meanX = ((this.xWindow.size - 1.0) * this.meanX + x) / (double)this.xWindow.size;
	    this.meanY = ((this.yWindow.size - 1.0) * this.meanY + y) / (double)this.yWindow.size;
	    return null;
	  }

	  @Override
	  public final Formattable pointAtIndex(double x, double y, int count) {
	    // Means use the old size, so they must be updated before fill grows the lists: mean 3 over
	    // three points plus x = 7 twice gives (9 + 14) / 5 = 4.6.
	    this.meanX = (this.meanX * this.xWindow.size + x * count) / (double)(this.xWindow.size + count);
	    this.meanY = (this.meanY * this.yWindow.size + count * y) / (double)(this.yWindow.size + count);
	    this.xWindow.fill(x, count);
	    this.yWindow.fill(y, count);
	    return null;
	  }

	  @Override
	  public final Formattable origin()
	  {
	    int size = this.xWindow.size;
	    double sumXY = 0.0;
	    switch (this.kind)
	    {
	      // Each kind first checks its minimum point count, returning DIV_0 below it; kinds 308,
	      // 514 and 515 finish here, dividing by size or size - 1.
	      case 307:
	        if (size < 2)
	        {
	          return ErrorConstant.DIV_0;
	        }
	        break;
	      case 314:
	        if (size < 3)
	        {
	          return ErrorConstant.DIV_0;
	        }
	        break;
	      case 308:
	      case 514:
	        if (size < 1)
	        {
	          return ErrorConstant.DIV_0;
	        }

	        for (int i = 0; i < size; ++i)
	        {
	          double dx = this.xWindow.values[i] - this.meanX;
	          sumXY = android.support.v4.media.c_2.b(this.yWindow.values[i], this.meanY, dx, sumXY);
	        }

	        return new NumberValue(sumXY / size);
	      case 515:
	        if (size < 2)
	        {
	          return ErrorConstant.DIV_0;
	        }

	        for (int i = 0; i < size; ++i)
	        {
	          double dx = this.xWindow.values[i] - this.meanX;
	          sumXY = android.support.v4.media.c_2.b(this.yWindow.values[i], this.meanY, dx, sumXY);
	        }

	        return new NumberValue(sumXY / (size - 1.0));
	      default:
	        break;
	    }

	    double sumXX = 0.0;
	    double sumYY = 0.0;

	    for (int i = 0; i < size; ++i)
	    {
	      double dx = this.xWindow.values[i] - this.meanX;
	      double dy = this.yWindow.values[i] - this.meanY;
	       sumXY += dx * dy;
	       sumXX += dx * dx;
	       sumYY += dy * dy;
	    }

	    switch (this.kind)
	    {
	      // Kind 307 divides by the root of each sum of squares, the correlation coefficient,
	      // failing when either variable has no spread; unlisted kinds yield BlankValue.
	      case 307:
	        if (sumXX == 0.0 || sumYY == 0.0)
	        {
	          return ErrorConstant.DIV_0;
	        }

	        return android.support.v4.media.e_2.finiteNumber(sumXY / Math.sqrt(sumXX) / Math.sqrt(sumYY));
	      case 314:
	        if (sumXX == 0.0)
	        {
	          return ErrorConstant.DIV_0;
	        }

	        return android.support.v4.media.e_2.finiteNumber(Math.sqrt(android.support.v4.media.d_2.d(sumXY, sumXY, sumYY, sumXX) / (size - 2)));
	      default:
	        return BlankValue.INSTANCE;
	    }
	  }

	  @Override
	  public final Formattable blank() {
	    return ErrorConstant.DIV_0;
	  }
}
