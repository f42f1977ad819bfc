package app.stream;

public interface StringConstants {
	public static final String encodedString1 = app.text.StringDecoder.decode(new byte[] {
	});
	public static final String encodedString2 = app.text.StringDecoder.decode(new byte[] {
	});
	public static final String encodedString3 = app.text.StringDecoder.decode(new byte[] {
	});
	public static final String encodedString4 = app.text.StringDecoder.decode(new byte[] {
	});
	/** The text put for "${P}" in the application name (TextDocument.getAppName); hidden like the others. */
	public static final String placeholderValue = app.text.StringDecoder.decode(new byte[] {
	});
}
