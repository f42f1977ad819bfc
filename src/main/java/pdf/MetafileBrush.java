package pdf;

import app.brush.AffineMatrix;
import app.geometry.BitmapFill;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.ImageDecoder;
import app.render.Color2;

/**
 * Creates fills from the current fill state.
 */
public final class MetafileBrush implements PositionTracker
{
	/**
	 * Color for solid and pooled fills.
	 */
	public Color2 operands = Color2.white();

	/**
	 * Second color for pooled fills.
	 */
	public Color2 pending = new Color2();

	/**
	 * Count passed to pooled fills.
	 */
	public int count = 0;

	/**
	 * Fill kind selector.
	 */
	public int state = 0;

	/**
	 * Creates the fill for the current state.
	 */
	public Fill nextOperator(AffineMatrix transform)
	{
		switch (state)
		{
			case 0:
			{
				// State 0 gives a solid fill in the operand color.
				currentOperator = new EmptyShader(operands);
				break;
			}
			case 0x01:
			{
				// State 1 gives no fill.
				return null;
			}
			case 0x02:
			{
				currentOperator = new SolidPaint(count, operands, pending);
				break;
			}
			case 240:
			{
				// Without a bitmap source, state 240 gives no fill.
				if (source == null)
					return null;

				currentOperator = new BitmapFill(source);
				((BitmapFill) currentOperator).matrix = transform.copy();
				((BitmapFill) currentOperator).mode = 0;
			}
		}

		// Unknown states return the previously created fill, which may be null.
		return currentOperator;
	}

	/**
	 * Bitmap source.
	 */
	public ImageDecoder source;

	/**
	 * Currently requested fill.
	 */
	public Fill currentOperator;

	@Override
	public void setPosition(long position)
	{
		offset = position;
	}

	@Override
	public long getPosition()
	{
		return offset;
	}

	/**
	 * Local offset.
	 */
	public long offset;

	@Override
	public int getSize()
	{
		// Always reports a size of 1.
		return 1;
	}

	public MetafileBrush()
	{
	}
}
