package app.render;

public class StyleHolder extends RenderOptions
{
	public ConverterOptions style;

	public StyleHolder()
	{
		super();
		super.offset = 21;
		style = new ConverterOptions();
		style.apply( ImageFormat.DEFAULT );
	}

	/**
	 * Index 22 sets only formatId and skips the default format.
	 */
	public StyleHolder( int defaultIndex )
	{
		super();
		super.offset = defaultIndex;
		style = new ConverterOptions();
		if( defaultIndex == 22 )
			style.formatId = 22;
		else
			style.apply( ImageFormat.DEFAULT );
	}
}
