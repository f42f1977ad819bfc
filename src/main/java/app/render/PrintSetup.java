/*
 * Holds a worksheet's print and page setup: margins, fit and scale, resolution, option bits and
 * three-part header and footer texts. toBytes packs the numeric settings and option bits into a
 * 34-byte record. The print area and print titles are not fields but the sheet's built-in defined
 * names 6 and 7 in the workbook's name table; setPrintTitles writes name 6 and getPrintRanges
 * reads either one. Header and footer sections pass through one shared ampersand filter in
 * setSection and in getHeader and getFooter, and joinSections joins them with &L, &C and &R
 * markers. The constructor takes the paper size and resolution from the workbook host.
 */
package app.render;

import app.util.ByteUtil;
import app.regex.PatternFilter;
import app.util.StringUtils;
import app.util.DoubleCodec;
import app.util.StringUtil;

public final class PrintSetup {
	/**
	 * Its workbook supplies the host defaults and the defined-name table behind the print area.
	 */
	public Worksheet2 worksheet;
	/**
	 * The name-based methods act only when this is a Worksheet2; otherwise getPrintRanges returns
	 * null and setPrintTitles does nothing.
	 */
	public Object owner;
	/**
	 * Shapes searched by indexOfName; null or empty makes it return -1.
	 */
	public SheetShapeList items;
	public boolean printGridlines;
	public boolean printHeadings;

	/**
	 * Only the header and footer margins go into toBytes, as 8-byte doubles at offsets 16 and 24.
	 */
	public double headerMargin = 0.5d;
	public double footerMargin = 0.5d;
	public double leftMargin = 0.75d;
	public double rightMargin = 0.75d;
	public double topMargin = 1.0d;
	public double bottomMargin = 1.0d;

	/**
	 * Written at offset 4 by toBytes; any value other than 1 also sets bit 0x80 of byte 10.
	 */
	public int firstPageNumber = 1;
	public int fitHeight = 1;
	public int fitWidth = 1;

	public boolean usePrinterDefaults = true;

	/**
	 * Only the value 1 sets bit 0x1 of byte 10 in toBytes.
	 */
	public int draft = 0;

	/**
	 * Rounded to two decimals; when paperSize is 0, paperSizeCode picks a code from these
	 * dimensions.
	 */
	public double pageWidth = DoubleCodec.round(8.267716535433072, 2);
	public double pageHeight = DoubleCodec.round(11.692913385826772, 2);

	/**
	 * notes == 1 sets bit 0x2 of byte 10; an order other than 1 sets 0x20 of byte 10, and order 2
	 * also sets 0x2 of byte 11.
	 */
	public int notes = 1;
	public int order = 1;

	/**
	 * toBytes maps 0, 1 and 3 to bits 0x4, 0x8 and 0xC of byte 11; the default 2, like any other
	 * value, adds no bits.
	 */
	public int printErrors = 2;

	public int scale = 100;
	public int paperSize = 0;
	/**
	 * The constructor overwrites both: 600 for extended hosts, 300 otherwise.
	 */
	public int horizontalDpi = 300;
	public int verticalDpi = 300;
	public int copies = 1;
	/**
	 * Bits read by isLandscape (0x1), isRowHeadersPrinted (0x2), isBlackAndWhite (0x4) and
	 * isCentered (0x8); the constructor ORs in 0x8 or 0x4 by host kind.
	 */
	public byte printFlags = 4;
	/**
	 * Bit 0x1 makes paperSizeCode return the host default, bit 0x40 is isAutoFit, and all of the
	 * low six bits set, as in the default 127, make hasCustomFlags false.
	 */
	public short flags = 127;
	public boolean pageLayoutView;
	/** Header and footer options: scale with the document and align with the margins (0x0c). */
	public byte headerFooterFlags = 0x0c;
	/**
	 * Shared by all instances and built on first use by setSection, getHeader or getFooter.
	 */
	public static PatternFilter ampersandPattern;
	/**
	 * Indexes 0, 1 and 2 are the left, center and right sections, as the &L, &C and &R prefixes in
	 * joinSections show.
	 */
	public String[] headers = new String[3];
	public String[] footers = new String[3];

	public static void setSection(int sectionIndex, String value, String[] sections) {
		// Only 0 to 2 are valid; anything else throws before the array is touched.
		if (sectionIndex < 0 || sectionIndex > 2)
			throw new IllegalArgumentException("The section number is out of range.");
		// Null or empty text clears the section instead of storing "".
		if (value == null || "".equals(value)) {
			sections[sectionIndex] = null;
		} else {
			// The pattern matches &l, &c or &r in either case only when the & is not itself
			// preceded by &, so in "&&L" nothing matches.
			if (ampersandPattern == null)
				ampersandPattern = new PatternFilter("(?<!&)(&[lLcCrR])");
			value = ampersandPattern.apply(value);
			// Each case stores into the slot equal to sectionIndex.
			switch (sectionIndex) {
			case 0:
				sections[0] = value;
				break;
			case 1:
				sections[1] = value;
				break;
			case 2:
				sections[2] = value;
				break;
			}
		}
	}

	/**
	 * Bit 0x40 is set in the default 127; toBytes also uses it for bit 0x80 of byte 10.
	 */
	public boolean isAutoFit() {
		return (this.flags & 0x40) != 0;
	}

	// Derives the paper size code from the page dimensions (in inches) when none is set.
	public int paperSizeCode() {
		// Bit 0x1 of flags, set in the default 127, overrides everything else here.
		if ((this.flags & 0x1) != 0)
			return (this.worksheet.workbook.host.defaultPaperSize());
		// With no explicit size the code comes from ascending pageWidth bands, with pageHeight
		// deciding inside some of them.
		if (this.paperSize == 0) {
			// Stays 9 for widths from 7.9 up to 8.36 and from 16.0 up, because no band assigns
			// those widths.
			int result = 9;
			if (this.pageWidth < 3.8D) {
				result = 38;
			} else if (this.pageWidth < 3.9D) {
				result = (this.pageHeight < 8.0D) ? 37 : 19;
			} else if (this.pageWidth < 4.0D) {
				result = 43;
			} else if (this.pageWidth < 4.3D) {
				result = 20;
			} else if (this.pageWidth < 4.45D) {
				result = (this.pageHeight < 8.9D) ? 27 : 36;
			} else if (this.pageWidth < 4.49D) {
				result = (this.pageHeight < 7.5D) ? 31 : 32;
			} else if (this.pageWidth < 4.65D) {
				result = 21;
			} else if (this.pageWidth < 4.9D) {
				result = 22;
			} else if (this.pageWidth < 5.25D) {
				result = 23;
			} else if (this.pageWidth < 5.7D) {
				result = 6;
			} else if (this.pageWidth < 6.0D) {
				result = 11;
			} else if (this.pageWidth < 6.8D) {
				result = 28;
			} else if (this.pageWidth < 7.3D) {
				result = 13;
			} else if (this.pageWidth < 7.9D) {
				result = 7;
			} else if (this.pageWidth >= 8.36D) {
				if (this.pageWidth < 8.48D) {
					result = 15;
				} else if (this.pageWidth < 8.58D) {
					result = (this.pageHeight < 11.5D) ? 1
							: ((this.pageHeight < 12.5D) ? 40
									: ((this.pageHeight < 13.5D) ? 14 : 5));
				} else if (this.pageWidth < 8.85D) {
					result = 47;
				} else if (this.pageWidth < 9.01D) {
					result = 44;
				} else if (this.pageWidth < 9.4D) {
					result = 30;
				} else if (this.pageWidth < 9.9D) {
					result = 12;
				} else if (this.pageWidth < 10.5D) {
					result = (this.pageHeight < 12.5D) ? 45 : 16;
				} else if (this.pageWidth < 11.4D) {
					result = 17;
				} else if (this.pageWidth < 12.2D) {
					result = 8;
				} else if (this.pageWidth < 13.7D) {
					result = 29;
				} else if (this.pageWidth < 14.9D) {
					result = 39;
				} else if (this.pageWidth < 16.0D) {
					result = 46;
				}
			}
			return result;
		}
		// An explicit size is returned unchanged only in 1-118 or 300-302; anything else falls
		// back to 9.
		if (this.paperSize > 0 && this.paperSize <= 118)
			return this.paperSize;
		if (this.paperSize >= 300 && this.paperSize <= 302)
			return this.paperSize;
		return 9;
	}

	/**
	 * Masking with 0xFF first turns the signed byte into its unsigned value before the bit test;
	 * the three getters below do the same.
	 */
	public boolean isBlackAndWhite() {
		return (this.printFlags & 0xFF & 0x4) != 0;
	}

	public boolean isRowHeadersPrinted() {
		return (this.printFlags & 0xFF & 0x2) != 0;
	}

	public boolean isCentered() {
		return (this.printFlags & 0xFF & 0x8) != 0;
	}

	public boolean isLandscape() {
		return (this.printFlags & 0xFF & 0x1) != 0;
	}

	/**
	 * Returns the stored section after the ampersand filter, unlike getRawHeader; a null section
	 * stays null.
	 */
	public String getHeader(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex > 2)
			throw new IllegalArgumentException("The section number is out of range.");
		if (this.headers == null)
			return null;
		String result = this.headers[sectionIndex];
		if (result != null) {
			if (ampersandPattern == null)
				ampersandPattern = new PatternFilter("(?<!&)(&[lLcCrR])");
			result = ampersandPattern.apply(result);
		}
		return result;
	}

	/**
	 * Same as getHeader but over the footer sections.
	 */
	public String getFooter(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex > 2)
			throw new IllegalArgumentException("The section number is out of range.");
		if (this.footers == null)
			return null;
		String result = this.footers[sectionIndex];
		if (result != null) {
			if (ampersandPattern == null)
				ampersandPattern = new PatternFilter("(?<!&)(&[lLcCrR])");
			result = ampersandPattern.apply(result);
		}
		return result;
	}

	/**
	 * Formats each print-area range (name 6, without titles) as reference text, joined by commas;
	 * null when there is no print area or the owner is not a Worksheet2.
	 */
	public String getRangeString() {
		AreaEval[] ranges = getPrintRanges(false);
		if (ranges != null) {
			// Reference bounds follow the host format: 65535 rows and 255 columns for legacy,
			// 1048575 and 16383 otherwise.
			int maxRow = (this.worksheet.workbook.host.isLegacyFormat()) ? 65535 : 1048575;
			int maxColumn = (this.worksheet.workbook.host.isLegacyFormat()) ? 255 : 16383;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ranges.length; i++) {
				sb.append(((AreaEval) ranges[i]).area.toReferenceString(maxRow, maxColumn, false));
				if (i != ranges.length - 1)
					sb.append(',');
			}
			return StringUtils.asString(sb);
		}
		return null;
	}

	/** The print area as a reference text (getRangeString), or null without one. */
	public String getAddress() {
		return getRangeString();
	}

	/** Sets the print area (built-in name 6); null or "" removes it. */
	public void setAddress(String address) {
		setPrintTitles(address);
	}

	/**
	 * Writes or removes the sheet-scoped built-in name 6, the same name getPrintRanges(false)
	 * reads, so setAddress and this method have one effect.
	 */
	public void setPrintTitles(String titleRef) {
		if (this.owner instanceof Worksheet2) {
			ExternalSheetTable nameManager = this.worksheet.workbook.definedNames;
			int sheetIndex = this.worksheet.index;
			String key = NameEntry.builtinName((byte) 6);
			if (titleRef != null && !"".equals(titleRef)) {
				// lookupOrAdd reuses an existing sheet-scoped entry or makes one, so repeated
				// calls overwrite rather than duplicate it.
				int nameIndex = nameManager.lookupOrAdd(key, sheetIndex);
				NameEntry nameEntry = nameManager.getEntry(nameIndex);
				nameEntry.setName(key);

				byte[] encodedData = nameManager.context.encoder.compileFormula(sheetIndex, titleRef, 0, 0, 2, 32, false);
				nameEntry.blob.data = encodedData;
				// Mask 0xf3 clears bits 0x04 and 0x08 of the blob flags and keeps the rest; format
				// is set to null alongside the new data.
				nameEntry.blob.flags &= 0xf3;
				nameEntry.blob.format = null;
			} else {
				// A missing name (index -1) is left alone; a found entry is cleared and its
				// formula data set to null.
				int nameIndex = nameManager.findIndex(sheetIndex, key, false);
				if (nameIndex > -1) {
					NameEntry nameEntry = nameManager.getEntry(nameIndex);
					nameEntry.clear();
					nameEntry.blob.data = null;
				}
			}
		}
	}

	/**
	 * Reads the payload of name 7 when includeTitles is set, else name 6, as an AreaEval array;
	 * null when the owner is not a Worksheet2 or the name is absent.
	 */
	public AreaEval[] getPrintRanges(boolean includeTitles) {
		if (!(this.owner instanceof Worksheet2))
			return null;
		int maxRow = (this.worksheet.workbook.host.isLegacyFormat()) ? 65535 : 1048575;
		int maxColumn = (this.worksheet.workbook.host.isLegacyFormat()) ? 255 : 16383;
		ExternalSheetTable nameManager = this.worksheet.workbook.definedNames;
		int sheetIndex = this.worksheet.index;
		String name = NameEntry.builtinName(includeTitles ? (byte) 7 : (byte) 6);
		int entryIndex = nameManager.findIndex(sheetIndex, name, false);
		AreaEval[] result = (entryIndex < 0) ? null
				: ((AreaEval[]) nameManager.getEntry(entryIndex).getPayload(16));
		// For titles the result becomes two slots: slot 0 for a range spanning every column, slot
		// 1 for one spanning every row.
		if (includeTitles && result != null)
			if (result.length == 1) {
				// A single range fills only its slot and leaves the other null; e.g. rows 0-1
				// across columns 0 to maxColumn go to slot 0, and a range spanning neither makes
				// the method return null.
				AreaEval[] newResult = new AreaEval[2];
				AreaEval ref = result[0];
				if (ref.area.startColumn == 0 && ref.area.endColumn >= maxColumn) {
					newResult[0] = ref;
				} else if (ref.area.startRow == 0 && ref.area.endRow >= maxRow) {
					newResult[1] = ref;
				} else {
					return null;
				}
				result = newResult;
			} else if (result.length == 2) {
				AreaEval range0 = result[0];
				if (range0.area.startColumn != 0 || range0.area.endColumn < maxColumn) {
					result[0] = result[1];
					result[1] = range0;
				}
			}
		return result;
	}

	/**
	 * Paper size starts as the host default; the host's extended flag picks 600 dpi with
	 * printFlags bit 0x8, otherwise 300 dpi with bit 0x4, already set in the default 4.
	 */
	public PrintSetup(Worksheet2 worksheet, Object owner) {
		this.worksheet = worksheet;
		this.owner = owner;
		this.paperSize = worksheet.workbook.host.defaultPaperSize();
		if (worksheet.workbook.host.isExtended()) {
			this.horizontalDpi = this.verticalDpi = 600;
			this.printFlags = (byte) (this.printFlags | 0x8);
		} else {
			this.horizontalDpi = this.verticalDpi = 300;
			this.printFlags = (byte) (this.printFlags | 0x4);
		}
	}

	// Serializes the page setup into a 34-byte record.
	public byte[] toBytes() {
		// Offsets: paperSize 0, scale 2, firstPageNumber 4, fitWidth 6, fitHeight 8, option bytes
		// 10 and 11, dpi 12 and 14, margins 16 and 24, copies 32.
		byte[] data = new byte[34];
		byte[] temp = ByteUtil.shortBytes(this.paperSize);
		System.arraycopy(temp, 0, data, 0, 2);
		temp = ByteUtil.shortBytes(this.scale);
		System.arraycopy(temp, 0, data, 2, 2);
		temp = ByteUtil.shortBytes(this.firstPageNumber);
		System.arraycopy(temp, 0, data, 4, 2);
		temp = ByteUtil.shortBytes(this.fitWidth);
		System.arraycopy(temp, 0, data, 6, 2);
		temp = ByteUtil.shortBytes(this.fitHeight);
		System.arraycopy(temp, 0, data, 8, 2);
		// With all defaults only notes (0x2) and the not-custom flag (0x4) apply, so byte 10 is
		// 0x06 and byte 11 stays 0.
		if (this.draft == 1)
			data[10] = (byte) (data[10] | 0x1);
		if (this.notes == 1)
			data[10] = (byte) (data[10] | 0x2);
		if (!hasCustomFlags())
			data[10] = (byte) (data[10] | 0x4);

		if (this.printGridlines)
			data[10] = (byte) (data[10] | 0x8);

		if (this.printHeadings)
			data[10] = (byte) (data[10] | 0x10);
		if (this.order != 1)
			data[10] = (byte) (data[10] | 0x20);

		// Either auto-fit being off or a first page number other than 1 alone turns on 0x80.
		if (!isAutoFit() || this.firstPageNumber != 1)
			data[10] = (byte) (data[10] | 0x80);
		if (this.order == 2)
			data[11] = (byte) (data[11] | 0x2);
		// printErrors 2 and any unlisted value add nothing to byte 11.
		switch (this.printErrors) {
		case 0:
			data[11] = (byte) (data[11] | 0x4);
			break;
		case 1:
			data[11] = (byte) (data[11] | 0x8);
			break;
		case 3:
			data[11] = (byte) (data[11] | 0xC);
			break;
		}
		temp = ByteUtil.shortBytes(this.horizontalDpi);
		System.arraycopy(temp, 0, data, 12, 2);
		temp = ByteUtil.shortBytes(this.verticalDpi);
		System.arraycopy(temp, 0, data, 14, 2);
		temp = ByteUtil.doubleBytes(this.headerMargin);
		System.arraycopy(temp, 0, data, 16, 8);
		temp = ByteUtil.doubleBytes(this.footerMargin);
		System.arraycopy(temp, 0, data, 24, 8);
		temp = ByteUtil.shortBytes(this.copies);
		System.arraycopy(temp, 0, data, 32, 2);
		return data;
	}

	/**
	 * Joins left, center and right sections, adding &L, &C or &R unless the section already starts
	 * with it and skipping empty ones; e.g. {"a", null, "b"} gives "&La&Rb". A null array gives
	 * "", and longer results are cut to 255 characters.
	 */
	public static String joinSections(String[] sections) {
		if (sections == null)
			return "";
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isEmpty(sections[0])) {
			if (!sections[0].startsWith("&L"))
				sb.append("&L");
			sb.append(sections[0]);
		}
		if (!StringUtil.isEmpty(sections[1])) {
			if (!sections[1].startsWith("&C"))
				sb.append("&C");
			sb.append(sections[1]);
		}
		if (!StringUtil.isEmpty(sections[2])) {
			if (!sections[2].startsWith("&R"))
				sb.append("&R");
			sb.append(sections[2]);
		}
		if (sb.length() > 255)
			return sb.substring(0, 255);
		return StringUtils.asString(sb);
	}

	/**
	 * Returns the stored section without the filter getHeader applies.
	 */
	public String getRawHeader(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex > 2)
			throw new IllegalArgumentException("The section number is out of range.");
		if (this.headers == null)
			return null;
		return this.headers[sectionIndex];
	}

	public String getRawFooter(int sectionIndex) {
		if (sectionIndex < 0 || sectionIndex > 2)
			throw new IllegalArgumentException("The section number is out of range.");
		if (this.footers == null)
			return null;
		return this.footers[sectionIndex];
	}

	/**
	 * Only sectionIndex 1 yields text, joining all three header or footer sections; 0 and 2 join a
	 * null array and give "", as does any other index.
	 */
	public String getSectionText(int sectionIndex, boolean readHeader) {
		String result;
		if (readHeader) {
			if (sectionIndex == 0) {
				result = joinSections((String[]) null);
			} else if (sectionIndex == 1) {
				result = joinSections(this.headers);
			} else if (sectionIndex == 2) {
				result = joinSections((String[]) null);
			} else {
				result = "";
			}
		} else if (sectionIndex == 0) {
			result = joinSections((String[]) null);
		} else if (sectionIndex == 1) {
			result = joinSections(this.footers);
		} else if (sectionIndex == 2) {
			result = joinSections((String[]) null);
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Returns the position of the first shape whose name matches sheetName under
	 * StringUtil.sameText, or -1 when none does or items is null or empty.
	 */
	public int indexOfName(String sheetName) {
		if (this.items != null && this.items.size() != 0) {
			int counter = 0;
			for (SheetShape currentSymbol : (Iterable<SheetShape>) this.items) {
				// The name is the string under key 50048 of the first section, falling back to key
				// 33664 when that is null or empty.
				String sheetName2 = currentSymbol.builder.getFirstSection().getString(50048);
				if (sheetName2 == null || "".equals(sheetName2))
					sheetName2 = currentSymbol.builder.getFirstSection().getString(33664);
				String sheetName1 = sheetName2;
				if (StringUtil.sameText(sheetName1, sheetName))
					return counter;
				counter++;
			}
		}
		return -1;
	}

	/**
	 * False only when the low six bits of flags are all set, as in the default 127; toBytes then
	 * sets bit 0x4 of byte 10.
	 */
	public boolean hasCustomFlags() {
		return ((this.flags & 0x3F) != 63);
	}
}
