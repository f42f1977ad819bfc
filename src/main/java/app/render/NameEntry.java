package app.render;

import app.bytes.ByteUtil;
import app.util.Util;

public final class NameEntry extends SizedRecord {
	public String text;

	public int checksum = -1;

	/** Name and scope of a defined name; the offset is 0 for the workbook, n for sheet n - 1. */
	public EncodedBlob blob = new EncodedBlob(true);

	public NameEntry ()
	{
		type = (short)1054;
	}

	public int useCount;

	public boolean modified;

	public NameEntry (Workbook2 workbook)
	{
		type = (short)0x18;
	}

	/** Names of the built-in defined names, by their code (0x06 is the print area of a sheet). */
	private static final String[] BUILTIN_NAMES = {"Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database", "Criteria",
			"Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate", "Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

	public static String builtinName(byte code)
	{
		return BUILTIN_NAMES[code];
	}

	public final void setName(String name)
	{
		blob.name = name;
	}

	public final void addRef(int count)
	{
		useCount += count;
	}

	public final int getUseCount()
	{
		return useCount;
	}

	public final void markModified()
	{
		modified = true;
	}

	public final String getText()
	{
		if(!Util.isEmpty(text))
			return text;
		if(data == null || data.length <= 0)
			return "";

		String original;
		if(data[4] == 0) {
			// widen single-byte characters to two bytes each
			byte recode[] = new byte[((data.length * 2) - 5 - 5)];
			for(int i=0; i < (data.length - 5); i++)
				recode[i*2] = data[5+i];
			original = ByteCodec.instance().decode(recode);
		} else  {
			original = ByteCodec.instance()
					   .decodeRange(data, 5, data.length - 5);
		}
		text = original;
		return text;
	}

	public final int getChecksum()
	{
		// The mask keeps values from 0 to 65535, so -1 only means not yet read.
		if(checksum >= 0)
			return checksum;
		if(data == null || data.length <= 0)
			return 0;
		checksum = ByteUtil.readShort(0, data) & 0xFFFF;
		return checksum;
	}
}
