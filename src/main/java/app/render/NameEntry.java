package app.render;

import app.util.ByteUtil;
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

	/** Optional texts of the NAME record (null when absent), its shortcut key and built-in name code. */
	public String menuText, description, helpTopic, statusText;

	public byte shortcutKey, builtInCode;

	/** The defined name's comment (the NAMECMT record / BrtName comment; null when absent). */
	public String comment;

	/** The workbook the name belongs to (null for a record built without one). */
	public Workbook2 owner;

	public NameEntry (Workbook2 workbook)
	{
		type = (short)0x18;
		owner = workbook;
	}

	public NameEntry (Workbook2 workbook, String name)
	{
		this(workbook);
		setName(name);
	}

	/** Names of the built-in defined names, by their code (0x06 is the print area of a sheet). */
	private static final String[] BUILTIN_NAMES = {"Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database", "Criteria",
			"Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate", "Auto_Deactivate", "Sheet_Title", "_FilterDatabase"};

	public static String builtinName(byte code)
	{
		return BUILTIN_NAMES[code];
	}

	/** The code of a built-in defined name (the inverse of builtinName), or -1. */
	public static int indexOfName(String name)
	{
		for(int i = 0; i < BUILTIN_NAMES.length; i++)
			if(BUILTIN_NAMES[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/**
	 * The error text for a defined name that cannot be one, or null: a name starts with a letter,
	 * '_' or '\\', goes on with letters, digits, '_', '.', '?' or '\\', has at most 255
	 * characters and is no cell reference of the workbook's grid (A1 to XFD1048576, or IV65536 in
	 * a legacy workbook).
	 */
	public static String validate(Workbook2 workbook, String name)
	{
		if(name == null || name.length() == 0)
			return "Invalid name(text is empty).";
		if(name.length() > 255)
			return "Invalid name(more than 255 characters): " + name;
		char first = name.charAt(0);
		if(!Character.isLetter(first) && first != '_' && first != '\\')
			return "Invalid name: " + name;
		for(int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if(!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '?' && c != '\\')
				return "Invalid name: " + name;
		}
		// letters then digits within the grid read as a cell reference
		int letters = 0;
		while(letters < name.length() && letters < 4 && Character.isLetter(name.charAt(letters)) && name.charAt(letters) < 128)
			letters++;
		if(letters > 0 && letters < 4 && letters < name.length()) {
			String digits = name.substring(letters);
			if(digits.matches("[0-9]{1,7}")) {
				int column = 0;
				for(int i = 0; i < letters; i++)
					column = column * 26 + (Character.toUpperCase(name.charAt(i)) - 'A' + 1);
				boolean legacy = workbook != null && workbook.host != null && workbook.host.isLegacyFormat();
				long row = Long.parseLong(digits);
				if(column <= (legacy ? 256 : 16384) && row >= 1 && row <= (legacy ? 65536 : 1048576))
					return "Invalid name(a cell reference): " + name;
			}
		}
		return null;
	}

	public final void setName(String name)
	{
		blob.name = name;
	}

	public final String getName()
	{
		return blob.name;
	}

	/** Option bit 0x01 of the NAME record (blob.length holds its option word). */
	public final boolean isHidden()
	{
		return (blob.length & 1) != 0;
	}

	/** 1 for a macro (command) name, option bit 0x08 (as shapes' macro names are marked), else 0. */
	public final int getKind()
	{
		return (blob.length & 8) != 0 ? 1 : 0;
	}

	/** The name's definition as formula text with a leading '=', or null without one. */
	public final String getFormula()
	{
		if(blob.data == null)
			return null;
		return "=" + new FormulaTextBuilder(owner.host, 0).toFormula(blob.data);
	}

	/**
	 * The areas the name's formula refers to, as AreaEval[] (Sheet1!$A$1:$C$9,Sheet1!$E:$E gives
	 * two), or null when it refers to none. A reference without a sheet lies on the name's own
	 * sheet; parts that are no area of a sheet of this workbook are left out. The callers' flags
	 * (16 for print areas and titles, 17 for hyperlink targets) both ask for these areas.
	 */
	public final Object getPayload(int flags)
	{
		String formula = getFormula();
		if(formula == null)
			return null;
		String text = formula.substring(1).trim();
		while(text.startsWith("(") && text.endsWith(")"))
			text = text.substring(1, text.length() - 1).trim();
		java.util.ArrayList<AreaEval> areas = new java.util.ArrayList<AreaEval>();
		int start = 0;
		boolean quoted = false;
		for(int i = 0; i <= text.length(); i++) {
			if(i < text.length()) {
				char c = text.charAt(i);
				if(c == '\'')
					quoted = !quoted;
				if(quoted || c != ',')
					continue;
			}
			String part = text.substring(start, i).trim();
			start = i + 1;
			int bang = part.lastIndexOf('!');
			Worksheet2 sheet;
			if(bang < 0) {
				sheet = blob.offset > 0 ? owner.sheetAt(blob.offset - 1) : null;
			} else {
				String sheetName = part.substring(0, bang);
				if(sheetName.length() > 1 && sheetName.startsWith("'") && sheetName.endsWith("'"))
					sheetName = sheetName.substring(1, sheetName.length() - 1).replace("''", "'");
				sheet = owner.findSheet(sheetName);
			}
			String ref = part.substring(bang + 1).replace("$", "");
			if(sheet == null || !ref.matches("[A-Za-z]{1,3}[0-9]{1,7}(:[A-Za-z]{1,3}[0-9]{1,7})?|[A-Za-z]{1,3}:[A-Za-z]{1,3}|[0-9]{1,7}:[0-9]{1,7}"))
				continue;
			CellArea area = CellArea.parse(ref);
			areas.add(new AreaEval(area.startRow, area.startColumn, area.endRow - area.startRow + 1, area.endColumn - area.startColumn + 1, sheet.cells));
		}
		return areas.isEmpty() ? null : areas.toArray(new AreaEval[areas.size()]);
	}

	/**
	 * Takes the definition of a name of another book (Bounds.mapSharedString): its formula, with
	 * the tokens mapped through map, its options, texts and comment.
	 */
	public final void remapInto(NameEntry source, Bounds map)
	{
		blob.data = ParseContext.copyTokens(source.blob.data, map);
		blob.length = source.blob.length;
		menuText = source.menuText;
		description = source.description;
		helpTopic = source.helpTopic;
		statusText = source.statusText;
		shortcutKey = source.shortcutKey;
		builtInCode = source.builtInCode;
		comment = source.comment;
		clear();
	}

	/** Makes the name refer to the absolute area on the sheet, as a new formula does. */
	public final void setRange(int sheet, CellArea area)
	{
		boolean legacy = owner.host.isLegacyFormat();
		String ref = area.toReferenceString(legacy ? 65535 : 1048575, legacy ? 255 : 16383, true);
		blob.data = owner.encoder.compileFormula(sheet, ref, 0, 0, 2, 32, false);
		clear();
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

	/** Drops the cached value of the name's formula and clears flag bits 0x04 and 0x08, as a new formula does. */
	public final void clear()
	{
		blob.format = null;
		blob.flags &= 0xf3;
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
					   .decode(data, 5, data.length - 5);
		}
		text = original;
		return text;
	}

	public final int getIndex()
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
