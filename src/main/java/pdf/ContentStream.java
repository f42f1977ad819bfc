/*
 * Collects content operators as text in an in-memory ByteStream and writes them out as a PDF
 * stream object. Callers append through appendText or appendOperator, which write through the
 * PdfContentWriter2 created by the constructor. accept then runs the bytes through the filter
 * chosen by getFilterType. It writes the dictionary with /Length and the filter's parameters, then
 * emits the bytes between stream and endstream. accept clears data once written.
 */
package pdf;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;
import app.util.StringUtils;

import fonts.FontStrategy;

import java.util.Hashtable;

public class ContentStream extends FontElement
{
	public ByteStream data;

	public FontStrategy filter;
	public PdfContentWriter2 writer;

	@Override
	public void accept(PdfObjectWriter objectWriter) {

		registry.getOptions().getClass();
		ByteStream streamData = this.data;

		// The filter is created on first use and cached, so /Length below counts the filtered
		// bytes that are actually written.
		if (this.getFilter() != null) {
			streamData = this.getFilter().transform2(this.data);
		}

		objectWriter.writeObjectHeader(this);

		objectWriter.beginDict();
		// Entries from writeExtras go into the same dictionary, ahead of /Length.
		this.writeExtras(objectWriter);

		objectWriter.writeFloatEntry("/Length", streamData.getLength());

		if (this.getFilter() != null) {
			this.getFilter().writeParameters(objectWriter);
		}

		objectWriter.endDict();

		// PDF needs an end-of-line after the stream keyword, and the bytes that follow must match
		// the /Length written above.
		objectWriter.writeString("\r\nstream\r\n");
		streamData.writeTo((AbstractByteStream) objectWriter.output);
		this.data.getClass();
		this.data = null;
		objectWriter.writeString("\r\nendstream\r\n");
		objectWriter.writeEndObj();
	}

	public FontStrategy createFilter() {
		FontStrategy filterResult = null;

		// Type 4 gives FlateDecodeFilter, 5 RunLengthFilterFactory and 3 Timeline, while 0 returns
		// null and leaves data unfiltered; any other value throws WorkbookException with code 6.
		switch (this.getFilterType()) {
			case 4: {
				filterResult = new FlateDecodeFilter();
				break;

			}
			case 5: {
				filterResult = new RunLengthFilterFactory();
				break;
			}
			case 3: {
				filterResult = new Timeline();
				break;
			}
			case 0: {
				break;
			}
			default: {
				Hashtable<Integer, Attributes> messages = EntryRegistry.cache;
				throw new WorkbookException("Unknown filter type.", 6);
			}
		}

		return filterResult;
	}

	public final void appendText(String text) {
		PdfContentWriter2 writer = this.writer;
		writer.writeString(text);
		writer.writeString(" ");
	}

	public ContentStream(RenderContext renderContext) {
		super(renderContext);
		ByteStream streamData = this.data = new ByteStream();
		this.writer = new PdfContentWriter2(streamData);
	}

	/**
	 * Writes the six numbers separated by spaces, then the operator; appendText adds a trailing
	 * space so the next operator stays separated.
	 */
	public final void appendOperator(float num1, float num2, float num3, float num4, float num5, float num6, String operator) {
		StringBuilder builder = new StringBuilder(128);
		PdfContentWriter2.appendFloat(num1, builder);
		builder.append(' ');
		PdfContentWriter2.appendFloat(num2, builder);
		builder.append(' ');
		PdfContentWriter2.appendFloat(num3, builder);
		builder.append(' ');
		PdfContentWriter2.appendFloat(num4, builder);
		builder.append(' ');
		PdfContentWriter2.appendFloat(num5, builder);
		builder.append(' ');
		PdfContentWriter2.appendFloat(num6, builder);
		builder.append(' ');
		builder.append(operator);

		this.appendText(StringUtils.asString(builder));
	}

	/**
	 * Empty hook that subclasses override to add their own dictionary entries.
	 */
	public void writeExtras(PdfObjectWriter objectWriter) {
	}

	public final FontStrategy getFilter() {
		if (this.filter == null) {
			this.filter = this.createFilter();
		}

		return this.filter;
	}

	/**
	 * The default filter type is entry 3 of PdfSettings.filterTypes, unboxed to int; subclasses
	 * can override it.
	 */
	public int getFilterType() {
		registry.getOptions().getClass();
		return (Integer) PdfSettings.filterTypes.get(3);
	}
}
