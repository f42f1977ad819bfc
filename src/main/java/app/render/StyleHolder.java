package app.render;

public class StyleHolder extends RenderOptions
{
	public ConverterOptions style;

	public StyleHolder()
	{
		super();
		super.offset = 21;
		style = new ConverterOptions();
		style.applyFormat( ImageFormat.DEFAULT );
	}

	/**
	 * Index 22 sets only the format code and skips the default format.
	 */
	public StyleHolder( int defaultIndex )
	{
		super();
		super.offset = defaultIndex;
		style = new ConverterOptions();
		if( defaultIndex == 22 )
			style.formatCode = 22;
		else
			style.applyFormat( ImageFormat.DEFAULT );
	}
}
