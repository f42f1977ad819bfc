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
public final class OperatorParser implements PositionTracker
{
	/**
	 * Color for solid and hatched fills.
	 */
	public Color2 color = Color2.white();

	/**
	 * Background color for hatched fills.
	 */
	public Color2 backColor = new Color2();

	/**
	 * Hatch pattern index of hatched fills.
	 */
	public int hatchStyle = 0;

	/**
	 * Fill kind selector.
	 */
	public int state = 0;

	/**
	 * Creates the fill for the current state.
	 */
	public Fill createFill(AffineMatrix transform)
	{
		switch (state)
		{
			case 0:
			{
				// State 0 gives a solid fill in color.
				fill = new EmptyShader(color);
				break;
			}
			case 0x01:
			{
				// State 1 gives no fill.
				return null;
			}
			case 0x02:
			{
				fill = new SolidPaint(hatchStyle, color, backColor);
				break;
			}
			case 240:
			{
				// Without a bitmap source, state 240 gives no fill.
				if (source == null)
					return null;

				fill = new BitmapFill(source);
				((BitmapFill) fill).matrix = transform.copy();
				((BitmapFill) fill).mode = 0;
			}
		}

		// Unknown states return the previously created fill, which may be null.
		return fill;
	}

	/**
	 * Bitmap source.
	 */
	public ImageDecoder source;

	/**
	 * Currently requested fill.
	 */
	public Fill fill;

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

	public OperatorParser()
	{
	}
}
