package app.render;

import app.util.ByteUtil;

/**
 * Builds binary records whose type depends on the constructor used; the WebQueryConnection form
 * also fills a five-byte payload.
 */
public final class HeaderPart extends BinaryRecord2
{
	public HeaderPart(int i)
	{
		super();
		// Only 3 selects type 494; every other value selects 159.
		switch (i)
		{
			case 3:
				this.recordType = 494;
				break;
			default:
				this.recordType = 159;
		}
	}

	public HeaderPart(Object object)
	{
		this.recordType = 632;
		throw null;
	}

	public HeaderPart(WebQueryConnection record)
	{
		this.recordType = 261;
		// The payload is 2, then the two bytes of a zero short, then two zero bytes.
		this.data = new byte[5];
		this.data[0] = 2;
		System.arraycopy(ByteUtil.shortBytes((short) 0), 0, this.data, 1, 2);
		this.data[4] = 0;
	}
}
