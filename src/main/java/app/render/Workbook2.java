/*
 * Holds a workbook's sheets as a list together with the book-wide tables they share: fonts, cell
 * formats and named styles, defined and external names, extern-sheet entries, shared format
 * strings, and window settings read through the host document. The constructor seeds five fonts,
 * twenty-one formats (six of them named styles), derives the default column width and indent from
 * the default font's metrics, and adds one selected sheet. Before an export, prepareForSave (or
 * prepare, which also applies the remap it returns) checks the sheets, renumbers fonts and format
 * strings, rewrites row flags and string-pool indexes sheet by sheet, and refreshes the autofilter
 * names. Many sub-tables are made lazily by their getters, and the sheet name map is cached in a
 * field once built.
 */
package app.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import common.ChartDrawUtils;
import app.util.StringUtil;
import encoding.EncodingUtil;
import pdf.lookup.StringIndex;
import pdf.DefaultDpi;
import pdf.FontData;
import app.util.ByteUtil;
import app.util.ListUtil;

public final class Workbook2 extends BaseList {
	/**
	 * Lazily built by getNormalStyle as a copy of format 15; getStyle hands it out for index 15
	 * and for any out-of-range index.
	 */
	public CellFormat normalStyle;
	public DocumentWriter pivotTables;
	public ServerResponse formulaStates;
	public XmlElement externalRefs;
	public MaxDepthList commentStore;
	public TableStore builtinProperties;
	public LightSlicerStyle printSettings;
	public SeriesHolder documentInfo;
	public SourceStream chartData;
	public SourceStream chartLayout;
	public HashMap sheetNameMap; //String key (upper case sheet name), int array value
														//[0] = sheet index, [1] = reference index
	public FrameStack cellFormats;
	/** The style table view of a streamed drawing save (AbstractSheetExporter.prepare), null otherwise. */
	public StyleCollector styleCollector;
	/** The drawing handler of a streamed drawing save, null otherwise. */
	public DrawingHandler drawingHandler;

	public final void setDrawingHandler(DrawingHandler handler) {
		this.drawingHandler = handler;
	}
	public ConditionalRuleList mainNames;
	public ConditionalRuleList shadowNames;
	public FontTable fontTable;
	public ArrayList sharedNameEntries;
	public RowList bookLinks;
	public ExternSheetTable externSheets;
	/** The tables (Column) of every sheet, by upper-cased name: structured references look them up here. */
	public final HashMap tables = new HashMap();
	public ExternalSheetTable definedNames;
	public RecordList2 calcEngine;
	public TextDocument host;
	public ChartDrawUtils themeColors;
	public ValueHolder2 nameTable;
	public FormulaCompiler encoder;
	/**
	 * Default column width in twips; the constructor recomputes it from font metrics, and 17
	 * pixels at 96 dpi gives 17 * 72 / 96 * 20 = 255, the value set here.
	 */
	public double defaultWidth = 255.0;
	public int lastSheetId = 0;
	public int rowLimit = 1024;
	public HashMap properties = new HashMap<>();
	public Object lock = null;
	/**
	 * Set to 1 when the constructor adds its first sheet and back to 0 by clear.
	 */
	public int selectedCount;
	/**
	 * Indent in pixels taken from metrics[2] in the constructor: 5, or 7 when the default font is
	 * large.
	 */
	public int indentWidth;
	/**
	 * Holds metrics[1] from the constructor, which in the measured case is the widest digit width
	 * in pixels.
	 */
	public int defaultRowHeightPx;
	/**
	 * Last id handed out by getSharedNameIndex; it is raised to 176 before the first increment, so
	 * ids start at 177.
	 */
	public int sharedNameCount;
	public RowList externalRefs2;
	public CompoundStorage compoundFile;
	/** Workbook-level settings: the workbook protection flags a sheet's FlagSet falls back on. */
	public final WorkbookSettings settings = new WorkbookSettings();
	/** Save options kept with the workbook (EncryptedWriter looks here for them); null: none kept. */
	public RenderOptions renderOptions;
	/** The .xls limits apply (256 columns, last column 255) instead of 16384 columns. */
	public boolean legacyLimits;
	/** The double-byte text functions (ids 207, 210) count bytes; otherwise they run as 119 and 31. */
	public boolean doubleByteFunctions;
	private java.util.Random random;

	/** The workbook's random source (RAND), made on first use. */
	public final java.util.Random getRandom() {
		if(this.random == null) {
			this.random = new java.util.Random();
		}

		return this.random;
	}

	/** Whether index names one of this workbook's sheets. */
	public final boolean isSheetAvailable(int index) {
		return index >= 0 && index < this.count();
	}
	/** The pending shared-workbook entries (DocumentOptions.hasPending); null while there are none. */
	public BaseList pendingList;

	@Override
	public final void clear() {
		this.items.clear();
		this.selectedCount = 0;
	}

	/**
	 * Builds the sub-tables, seeds fonts and formats, derives width, row height and indent from
	 * font 0, then adds one selected sheet and registers it in externSheets as entry (0, 0, 0).
	 */
	public Workbook2(TextDocument host) {
		super(0);
		int indent = 5;
		this.indentWidth = 5;
		this.host = host;
		this.definedNames = new ExternalSheetTable(this);
		this.selectedCount = 1;
		this.nameTable = new ValueHolder2(this);
		this.encoder = new FormulaCompiler(this);
		this.fontTable = new FontTable();
		this.sharedNameEntries = new ArrayList<>();
		this.cellFormats = new FrameStack(this);
		this.mainNames = new ConditionalRuleList(this);
		this.shadowNames = new ConditionalRuleList(this);
		// bookLinks starts with one RowCell(1) group, the group getExternalNameRef searches
		// through.
		this.bookLinks = new RowList(1);
		this.externSheets = new ExternSheetTable(1);
		this.calcEngine = new StringPool();
		this.themeColors = null;
		int wideIndent = 7;
		this.defaultRowHeightPx = 7;
		this.defaultWidth = 255.0;
		RowCell defaultGroup = new RowCell(1);
		this.bookLinks.addEntry(defaultGroup);
		FrameStack registry = this.cellFormats;
		BaseList fonts = registry.owner.fontTable;

		// Seeds five fonts with indexes 0 to 4, all built with the same default arguments.
		for(int i = 0; i < 5; ++i) {
			CellName font = new CellName(registry.owner, null, false);
			font.index = i;
			if(i == 4) {
				i = 5;
			}

			ListUtil.add(font, fonts.items);
		}

		// Format 0 is the "Normal" named style with builtin id 0 and font 0.
		CellFormat normal = new CellFormat(registry.owner);
		normal.setCellXf(false);
		normal.name = "Normal";
		normal.getFont().index = 0;
		normal.setNumberFormatId(0);
		normal.builtinId = 0;
		normal.attributeMask = -4;
		ListUtil.add(normal, registry.items);

		// Formats 1 and 2 use font 1 and formats 3 and 4 use font 2, all with attribute mask 8.
		for(int i = 0; i < 2; ++i) {
			CellFormat format = new CellFormat(registry.owner);
			format.setCellXf(false);
			format.getFont().index = 1;
			format.setNumberFormatId(0);
			format.attributeMask = 8;
			ListUtil.add(format, registry.items);
		}

		for(int i = 0; i < 2; ++i) {
			CellFormat format = new CellFormat(registry.owner);
			format.setCellXf(false);
			format.getFont().index = 2;
			format.setNumberFormatId(0);
			format.attributeMask = 8;
			ListUtil.add(format, registry.items);
		}

		// Loop step i lands at registry index i + 5: i = 10 is index 15, the only one marked as a
		// cell format, which getNormalStyle, getStyle and getDefaultFont rely on; i = 11 to 15
		// become the built-in styles at indexes 16 to 20.
		for(int i = 0; i < 16; ++i) {
			CellFormat format = new CellFormat(registry.owner);
			format.getFont().index = 0;
			if(i == 10) {
				format.setCellXf(true);
			} else {
				format.setCellXf(false);
			}

			switch(i) {
			case 10:
				format.attributeMask = 0;
				break;
			case 11:
				format.setNumberFormatId(9);
				format.name = "Percent";
				format.attributeMask = 4;
				format.builtinId = 5;
				break;
			case 12:
				format.setNumberFormatId(44);
				format.name = "Currency";
				format.attributeMask = 4;
				format.builtinId = 4;
				break;
			case 13:
				format.setNumberFormatId(42);
				format.name = "Currency [0]";
				format.attributeMask = 4;
				format.builtinId = 7;
				break;
			case 14:
				format.setNumberFormatId(43);
				format.name = "Comma";
				format.attributeMask = 4;
				format.builtinId = 3;
				break;
			case 15:
				format.setNumberFormatId(41);
				format.name = "Comma [0]";
				format.attributeMask = 4;
				format.builtinId = 6;
				break;
			default:
				format.attributeMask = 8;
				break;
			}

			ListUtil.add(format, registry.items);
		}

		// Every format with a name (Normal, Percent, Currency, Currency [0], Comma, Comma [0]) is
		// also listed in the name table's payload.
		for(int i = 0; i < registry.items.size(); ++i) {
			CellFormat format = (CellFormat)registry.items.get(i);
			if(!StringUtil.isEmpty(format.name)) {
				ValueHolder2 namedStyles = registry.owner.nameTable;
				ListUtil.add(format, (ArrayList)namedStyles.payload);
				((ArrayList)namedStyles.payload).size();
			}
		}

		CellName defaultFont = this.fontTable.get(0);
		// All width and indent values below depend on font 0's size, so a zero size stops
		// construction with code 6.
		if(defaultFont.getSize() == 0.0) {
			throw new WorkbookException("Default font size is 0.", 6);
		}

		String fontName = defaultFont.getName();
		double fontSize = defaultFont.getSize();
		int fontStyle = defaultFont.getStyle();
		StringIndex fontNames = FontRegistry.names;
		// The 7-pixel indent only applies on the paths that fall through to measuring; table
		// entries carry their own indent.
		if(fontSize >= 13.0) {
			indent = 7;
		}

		// Known fonts at 96 dpi use fixed {width, digit width, indent} values,
		// anything else is measured below
		int[] metrics;
		// Labeled breaks pick the source: break lookup keeps a table row, break defaultMetrics
		// uses {14, 6, 5}, break measure and break largeFont both reach metrics = null, but
		// largeFont skips wideIndent = indent so the indent becomes 7. For example font index 13
		// at 14 pt goes to largeFont with indent 7, while at 7 pt it goes to measure and keeps
		// indent 5.
		lookup: {
			largeFont: {
				measure: {
					// The fixed rows only hold for 96 dpi and style 0; any other dpi or style is
					// measured.
					if(AttributeReader.getDpi() == 96.0 && fontStyle == 0) {
						defaultMetrics: switch(FontRegistry.names.indexOf(fontName)) {
						case 13:
							switch((int)fontSize) {
							case 8:
								metrics = new int[]{15, 6, 5};
								break;
							case 9:
								metrics = new int[]{16, 7, 5};
								break;
							case 10:
								metrics = new int[]{17, 7, 5};
								break;
							case 11:
								metrics = new int[]{19, 8, 5};
								break;
							case 12:
								metrics = new int[]{20, 9, 7};
								break;
							default:
								if(fontSize >= 12.0) {
									break largeFont;
								}
								break measure;
							}
							break lookup;
						case 14:
							switch((int)fontSize) {
							case 8:
								metrics = new int[]{15, 6, 5};
								break;
							case 9:
								metrics = new int[]{16, 6, 5};
								break;
							case 10:
								metrics = new int[]{17, 7, 5};
								break;
							case 11:
								metrics = new int[]{20, 7, 5};
								break;
							case 12:
								metrics = new int[]{21, 8, 5};
								break;
							default:
								if(fontSize >= 13.0) {
									break largeFont;
								}
								break measure;
							}
							break lookup;
						case 15:
						case 16:
							switch((int)fontSize) {
							case 8:
								break defaultMetrics;
							case 9:
								metrics = new int[]{15, 6, 5};
								break;
							case 10:
								metrics = new int[]{16, 7, 5};
								break;
							case 11:
								metrics = new int[]{18, 8, 5};
								break;
							case 12:
								metrics = new int[]{19, 8, 5};
								break;
							default:
								if(fontSize >= 13.0) {
									break largeFont;
								}
								break measure;
							}
							break lookup;
						case 17:
							switch((int)fontSize) {
							case 8:
								break defaultMetrics;
							case 9:
								metrics = new int[]{15, 6, 5};
								break;
							case 10:
								metrics = new int[]{17, 7, 5};
								break;
							case 11:
								metrics = new int[]{19, 8, 5};
								break;
							case 12:
								metrics = new int[]{20, 8, 5};
								break;
							default:
								if(fontSize >= 13.0) {
									break largeFont;
								}
								break measure;
							}
							break lookup;
						case 18:
							switch((int)fontSize) {
							case 8:
								metrics = new int[]{15, 6, 5};
								break;
							case 9:
								metrics = new int[]{16, 6, 5};
								break;
							case 10:
								metrics = new int[]{17, 7, 5};
								break;
							case 11:
								metrics = new int[]{19, 8, 5};
								break;
							case 12:
								metrics = new int[]{21, 8, 5};
								break;
							default:
								if(fontSize >= 13.0) {
									break largeFont;
								}
								break measure;
							}
							break lookup;
						case 19:
							if((int)fontSize >= 12) {
								break largeFont;
							}
							break measure;
						default:
							break measure;
						}
						metrics = new int[]{14, 6, 5};
						break lookup;
					}
				}
				wideIndent = indent;
			}
			// Reached with wideIndent still 7 from largeFont, or with the copied indent from
			// measure.
			indent = wideIndent;
			metrics = null;
		}

		if(metrics == null) {
			// measured[0] starts at 17 but is overwritten by the font's line height; a failing
			// lookup is rethrown as IllegalArgumentException.
			int[] measured = new int[2];
			measured[0] = 17;
			float size = (float)fontSize;

			try {
				measured[0] = FontData.getMetrics(fontName, size, fontStyle).lineHeight;
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}

			// Digits are measured at the size rounded up, so a 10.5 pt font is measured at 11.
			double ceil = Math.ceil(fontSize);
			float maxDigitWidth;

			try {
				int pointSize = (int)ceil;
				FontData font = FontCatalog.getInstance().getFont(fontStyle, fontName);
				maxDigitWidth = -1.0F;

				// Characters 48 to 57 are '0' to '9'; the widest of them sets the digit width.
				for(int digit = 0; digit < 10; ++digit) {
					float width = font.getCharWidth((char)(digit + 48), pointSize);
					if(width > maxDigitWidth) {
						maxDigitWidth = width;
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}

			// Adding 0.5 before truncating rounds to nearest, so 6.6 gives 7 and 6.4 gives 6.
			int digitWidth = measured[1] = (int)(maxDigitWidth + 0.5);
			metrics = new int[]{measured[0], digitWidth, indent};
		}

		// metrics is always {width source in pixels, digit width, indent}, from either the table
		// or the measurement.
		this.defaultRowHeightPx = metrics[1];
		// Pixels to twips: pixels * 72 / dpi gives points, times 20 gives twips, e.g. 19 px at 96
		// dpi gives 285.
		this.defaultWidth = metrics[0] * 72.0F / (int)DefaultDpi.getDefaultDpi() * 20.0F;
		this.indentWidth = metrics[2];

		// Pushes the new default width, truncated to an int, into each sheet already in the list
		// and clears its margins.
		for(int i = 0; i < this.count(); ++i) {
			Worksheet2 sheet = this.getSheet(i);
			sheet.margins = null;
			sheet.cells.getClass();
			sheet.cells.baseCharWidth = (int)this.defaultWidth;
		}

		// The book always ends construction with this one selected sheet at index 0.
		Worksheet2 firstSheet = new Worksheet2(this, 0);
		firstSheet.setSelected(true);
		ListUtil.add(firstSheet, this.items);
		this.externSheets.appendEntry(0, 0, 0);
	}

	public final CellFormat getNormalStyle() {
		// Built once from format 15 and then reused; later changes to format 15 are not re-copied.
		if(this.normalStyle == null) {
			(this.normalStyle = new CellFormat(this)).copyFrom(this.cellFormats.getNode(15), null);
		}

		return this.normalStyle;
	}

	/**
	 * Readies the book for an export (PdfExporter): the save step (sheet checks, active and first
	 * visible sheet moved onto visible sheets, fonts and formats rebuilt) with its remap applied.
	 */
	public final void prepare() {
		CellRemapper remapper = this.prepareForSave(new ExtendedRequestHeader());
		if(remapper != null) {
			remapper.applyRemap();
		}
	}

	/**
	 * Validates sheets and window tabs, renumbers fonts and format strings, rewrites row data
	 * through a ContextDecoder, and updates autofilter names and pivot metadata; returns the
	 * CellRemapper built on the way, or null when none was needed.
	 */
	public final CellRemapper prepareForSave(ExtendedRequestHeader target) {
		target.getClass();
		int firstVisible = -1;

		// A chart sheet (type 2) without charts fails with code 10, as does a book with no visible
		// sheet.
		for(int i = 0; i < this.count(); ++i) {
			if(this.getSheet(i).isVisible() && firstVisible == -1) {
				firstVisible = i;
			}

			if(this.getSheet(i).sheetType == 2 && this.getSheet(i).charts.count() == 0) {
				throw new WorkbookException("A chart sheet must contain a chart.", 10);
			}
		}

		if(firstVisible == -1) {
			throw new WorkbookException("A workbook must contain at least a visible worksheet", 10);
		}

		// A hidden active sheet is replaced by the first visible one.
		if(!this.getSheet(this.getActiveSheetIndex()).isVisible()) {
			this.setActiveSheet(firstVisible);
		}

		if(this.getFirstVisibleTab() >= this.count()) {
			this.setFirstVisibleTab(this.count() - 1);
		}

		// Searches forward from the first tab, then backward; a visible sheet exists after the
		// check above, so one of the two searches finds it.
		if(!this.getSheet(this.getFirstVisibleTab()).isVisible()) {
			int tab;
			for(tab = this.getFirstVisibleTab() + 1; tab < this.count() && !this.getSheet(tab).isVisible(); ++tab) {
				;
			}

			if(tab >= this.count()) {
				for(tab = this.getFirstVisibleTab() - 1; tab >= 0 && !this.getSheet(tab).isVisible(); --tab) {
					;
				}
			}

			this.setFirstVisibleTab(tab);
		}

		CellRemapper remapper;
		// Font and format-string renumbering and the row rewrite below run only when the book has
		// cell formats.
		if(!this.cellFormats.isEmpty()) {
			ConditionalRuleList rules = this.mainNames;

			// Each conditional rule's format is registered in mainNames and the rule stores the
			// returned index.
			for(Iterator it = rules.sheet.iterator(); it.hasNext(); ) {
				Worksheet2 sheet = (Worksheet2)it.next();
				if(sheet.conditionalFormats != null) {
					for(int i = 0; i < sheet.getConditionalFormats().count(); ++i) {
						ConditionalFormat conditionalFormat = sheet.getConditionalFormats().getGroup(i);

						for(int j = 0; j < conditionalFormat.getRuleCount(); ++j) {
							ConditionRule rule = conditionalFormat.getRule(j);
							CellFormat ruleFormat = rule.format;
							if(ruleFormat != null) {
								rule.formatIndex = rules.findOrAddRule(ruleFormat);
							}
						}
					}
				}
			}

			HashMap colorCache = new HashMap<>();

			// Formats are walked from last to first.
			for(int i = this.cellFormats.size() - 1; i > -1; --i) {
				CellFormat format = this.cellFormats.getNode(i);
				if(format != null) {
					// For file type 5, an equal font already in the table is reused, otherwise the
					// font is appended; the first four entries compare with matches(), later ones
					// field by field. A match at position 6 gives index 7, a match at position 2
					// gives index 2.
					if(target.offset == 5) {
						// Reuse an equal font from the table or append it; fonts from position 4 on get the next index
						CellName font = format.getFont();
						FontTable fonts = this.fontTable;
						TextDocument document = this.host;
						int builtinCount = fonts.count() > 4 ? 4 : fonts.count();
						int index = 0;

						while(true) {
							if(index >= builtinCount) {
								index = 4;

								while(true) {
									if(index < fonts.count()) {
										CellName other = fonts.get(index);
										boolean same;
										// Option bits 0x180 are ignored, so fonts that differ only
										// there still count as the same.
										if(font.weight == other.weight && StringUtil.equal(font.family, other.family)
												&& (font.options & ~0x180) == (other.options & ~0x180) && font.underline == other.underline
												&& font.escapement == other.escapement) {
											if(!font.getColor().equalsColor(other.getColor())) {
												// Differing colours still count as the same for type
												// 4; for type 2 the result depends on the palette
												// lookup, cached per colour index in colorCache so
												// each index is looked up once.
												int kind = font.getColor().getType();
												if(kind != 2) {
													same = kind == 4;
												} else {
													int colorIndex = font.getColor().getIndex();
													if(colorCache.get(colorIndex) != null) {
														same = false;
													} else {
														int found = document.book.getRenderOptions().findColor(font.getColor().toArgb(document));
														colorCache.put(colorIndex, found);
														same = found < 0;
													}
												}
											} else {
												same = true;
											}
										} else {
											same = false;
										}

										if(!same) {
											++index;
											continue;
										}
									} else {
										// No match: the font is appended and numbered from its
										// position, keeping the same skip of one for positions 4
										// and up.
										index = fonts.count();
										ListUtil.add(font, fonts.items);
										if(index < 4) {
											break;
										}
									}

									++index;
									break;
								}
							} else if(!font.matches(fonts.get(index))) {
								++index;
								continue;
							}

							font.index = index;
							break;
						}
					} else {
						// Other file types add each format's font to the table without matching.
						FontTable fonts = this.fontTable;
						fonts.getClass();
						fonts.add(format.getFont());
					}

					if(!StringUtil.isEmpty(format.formatString)) {
						// A format with a format string gets its shared id from
						// getSharedNameIndex, which adds the string when new.
						format.formatIndex = this.getSharedNameIndex(format.formatString);
					}
				}
			}

			int fileType = target.offset;
			// File types 5 and 14 relink drawings on worksheets; other types flush text frames and
			// collect fonts from type-5 shapes instead.
			boolean rebuildFonts = fileType == 5 || fileType == 14;

			for(int i = 0; i < this.count(); ++i) {
				Worksheet2 sheet = (Worksheet2)this.items.get(i);
				if(rebuildFonts) {
					ChildList sheetFonts = sheet.formatConditions;
					if(sheetFonts.count() != 0) {
						CellName font = new CellName(this, null, true);
						font.setType(8);
						font.setDefault(true);
						this.fontTable.add(font);
					}

					if(sheetFonts.count() > 0) {
						sheetFonts.getItem(0).getClass();
						throw null;
					}

					if(sheet.sheetType != 2) {
						if(sheet.drawings != null) {
							sheet.getDrawings().relink();
						}
						continue;
					}
				} else if(sheet.sheetType != 2) {
					if(sheet.drawings != null) {
						SheetShapeList anchors = sheet.getDrawings();

						for(Iterator it = anchors.iterator(); it.hasNext(); ) {
							SheetShape anchor = (SheetShape)it.next();
							RichTextBody anchorTarget = anchor.textFrame;
							if(anchorTarget != null) {
								anchorTarget.flushPending();
							}

							if(anchor.getShapeType() == 5) {
								((ParsedRef)anchor).operand.collectFormats(anchors.sheet.fontTable);
							}
						}
					}
					continue;
				}

				// Chart sheets (type 2) collect fonts from their first chart in both cases.
				sheet.cellsRange.getItem(0).collectFormats(this.fontTable);
			}

			// mainNames formats with attribute 24 get their format string ids the same way.
			for(int i = 0; i < this.mainNames.count(); ++i) {
				CellFormat format = this.mainNames.ruleAt(i);
				if(format.isAttributeSet(24)) {
					String formatString = format.formatString;
					if(!StringUtil.isEmpty(formatString)) {
						format.formatIndex = this.getSharedNameIndex(formatString);
					}
				}
			}

			for(Iterator sheets = this.items.iterator(); sheets.hasNext(); ) {
				Worksheet2 sheet = (Worksheet2)sheets.next();
				// Outside host mode 6, pending updates on every chart and on type-5 shapes inside
				// it are cleared.
				if(this.host.mode != 6) {
					for(Iterator charts = sheet.cellsRange.iterator(); charts.hasNext(); ) {
						LayoutSystem series = (LayoutSystem)charts.next();
						series.clearPendingUpdate();
						if(series.anchorGroup != null && series.getAnchorGroup().count() > 0) {
							for(Iterator anchors = series.getAnchorGroup().iterator(); anchors.hasNext(); ) {
								SheetShape anchor = (SheetShape)anchors.next();
								if(anchor.getShapeType() == 5) {
									((ParsedRef)anchor).operand.clearPendingUpdate();
								}
							}
						}
					}
				}

				BaseList hooks = sheet.rowFormats2;
				if(hooks != null && hooks.count() > 0) {
					Iterator it = sheet.rowFormats2.iterator();
					if(it.hasNext()) {
						((HookStub)it.next()).getClass();
						throw null;
					}
				}
			}

			ContextDecoder decoder = new ContextDecoder(this.host, target);
			// The row pass runs only when the decoder needs at least one of its table, remap or
			// map steps.
			if(decoder.hasTable || decoder.usesRemap || decoder.usesMap) {
				// Sheets are visited from last to first, each one's cells becoming
				// decoder.fallback.
				int sheetIndex = decoder.owner.book.count() - 1;
				remapper = null;

				while(sheetIndex > -1) {
					(decoder.fallback = decoder.owner.book.getSheet(sheetIndex).cells).getClass();
					if(decoder.usesMap) {
						// pendingFlag1 is true when header bits 0–1 are both clear and
						// pendingFlag2 when bits 2–3 are; a set pair marks this sheet in the
						// remapper below.
						int options = decoder.headerBits;
						decoder.pendingFlag1 = (options & 3) == 0;
						decoder.pendingFlag2 = (options & 0xc) == 0;
						decoder.contextState = options;
					}

					if(decoder.usesRemap || decoder.usesMap) {
						RunList runs = decoder.fallback.columnInfo;
						CellValue header = runs.first;
						if(header != null) {
							decoder.applyFlags(header);
						}

						for(int i = runs.count() - 1; i > -1; --i) {
							decoder.applyFlags(runs.getRun(i));
						}
					}

					// The remapper and its two flag arrays are made on first need; the arrays have
					// columnCount entries and are indexed by sheet index.
					if(decoder.usesMap) {
						if(!decoder.pendingFlag1) {
							if(remapper == null) {
								remapper = new CellRemapper(decoder.owner, decoder.mode);
								int size = remapper.columnCount;
								Arrays.fill(remapper.changedFlags = new boolean[size], 0, size, false);
							} else if(remapper.changedFlags == null) {
								int size = remapper.columnCount;
								Arrays.fill(remapper.changedFlags = new boolean[size], 0, size, false);
							}

							remapper.changedFlags[sheetIndex] = true;
						}

						if(!decoder.pendingFlag2) {
							if(remapper == null) {
								remapper = new CellRemapper(decoder.owner, decoder.mode);
								int size = remapper.columnCount;
								Arrays.fill(remapper.visitedRows = new boolean[size], 0, size, false);
							} else if(remapper.visitedRows == null) {
								int size = remapper.columnCount;
								Arrays.fill(remapper.visitedRows = new boolean[size], 0, size, false);
							}

							remapper.visitedRows[sheetIndex] = true;
						}
					}

					if(decoder.hasTable || decoder.usesMap) {
						Worksheet data = decoder.fallback;
						data.colHandler = new OffsetIndexMapper(data, -1);
					}

					AbstractStore store = decoder.fallback.cellGrid;
					Resizable rows = store.indexIterator();
					decoder.lastCounter = -1;

					while(true) {
						// size() on the iterator yields the next row index, and a negative value
						// ends the sheet.
						int row = rows.size();
						decoder.position = row;
						if(row < 0) {
							// At the end of a sheet the filter is re-initialised; with the map
							// step, header bit 1 set and state bit 2 clear, the last cached row
							// with an index in range also gets 0x20.
							if(decoder.usesMap) {
								decoder.fallback.cellAccess.initFilter();
								if((decoder.contextState & 2) == 0 && (decoder.headerBits & 1) != 0) {
									int lastRow = decoder.lastCounter;
									if(lastRow > -1 && lastRow < decoder.lowMask) {
										AbstractStore previous = decoder.cachedReader;
										previous.setByte((byte)(previous.getByte(1) | 0x20), 1);
									}
								}
							} else if(decoder.hasTable) {
								decoder.fallback.cellAccess.initFilter();
							}

							--sheetIndex;
							break;
						}

						decoder.reader = store.subStore(row);
						decoder.resetState();
						if(decoder.reader.childCount() > 0) {
							Resizable cells = decoder.reader.indexIterator();

							while((decoder.position = cells.size()) >= 0) {
								decoder.decodeNext();
							}
						}

						if(decoder.usesMap) {
							// Row flag byte: 0x10 and 0x20 follow the outline state bits 4 and 2
							if((decoder.contextState & 8) != 0) {
								AbstractStore previous = decoder.cachedReader;
								if(previous != null) {
									byte previousFlags = previous.getByte(1);
									if((previousFlags & 0xff & 0x20) == 0) {
										decoder.cachedReader.setByte((byte)(previousFlags | 0x20), 1);
									}
								}
							}

							// 0xcf clears bits 0x10 and 0x20 before they are set again; e.g. a
							// flag byte 0x35 with state 4 becomes 0x05, then 0x15 with 0x10 set
							// and 0x20 left clear. The byte is written back only when state bit 2
							// or 4 is set.
							byte flags = (byte)(decoder.reader.getByte(1) & 0xff & 0xcf);
							int state = decoder.contextState;
							if((state & 6) != 0) {
								byte withCollapsed = (byte)((state & 4) != 0 ? flags | 0x10 : flags & 0xef);
								byte withHidden = (byte)((state & 2) != 0 ? withCollapsed | 0x20 : withCollapsed & 0xdf);
								decoder.reader.setByte(withHidden, 1);
							}

							// The current row becomes the previous row for the next iteration's
							// state-bit-8 step.
							decoder.cachedReader = decoder.reader;
						}
					}
				}

				if(decoder.hasTable) {
					// Compact the string pool and point string cells (type 4) at the new indexes
					StringPool strings = decoder.table;
					SlotBase[] entries = strings.slots;
					if(entries.length != decoder.slotMap.length) {
						decoder.slotMap = new int[entries.length];
					}

					// compact fills slotMap with old-to-new slot indexes; a positive result is the
					// count used to end the rewrite below.
					int remaining = strings.compact(decoder.usageCounts, decoder.slotMap, null);
					if(remaining > 0) {
						for(int i = decoder.owner.book.count() - 1; i > -1; --i) {
							AbstractStore store = (decoder.fallback = decoder.owner.book.getSheet(i).cells).cellGrid;
							Resizable rows = store.indexIterator();

							rowScan:
							while(true) {
								int row = rows.size();
								if(row < 0) {
									break;
								}

								AbstractStore rowStore = store.subStore(row);
								// Read-only and empty rows are skipped; only string cells (type 4)
								// whose index changes are rewritten.
								if(rowStore.childCount() > 0 && !rowStore.isReadOnly()) {
									Resizable cells = rowStore.indexIterator();

									while(true) {
										int cell = cells.size();
										if(cell >= 0) {
											if(rowStore.getTypeAt(cell) != 4) {
												continue;
											}

											int oldIndex = rowStore.getValueAt(cell);
											int newIndex = decoder.slotMap[oldIndex];
											if(oldIndex == newIndex) {
												continue;
											}

											rowStore.setValueAt(cell, newIndex);
											if(--remaining != 0) {
												continue;
											}
										}

										if(remaining == 0) {
											// Once the count reaches zero, scanning of the current
											// sheet's remaining rows stops.
											break rowScan;
										}
										break;
									}
								}
							}
						}
					}
				}
			} else {
				remapper = null;
			}
		} else {
			remapper = null;
		}

		// Each sheet gets a _FILTERDATABASE name: created or refreshed, 1-based sheet number in
		// blob.offset, when hasCellComments is true; otherwise an existing, unused one has its
		// blob data cleared.
		ExternalSheetTable names = this.definedNames;

		for(int i = 0; i < names.workbook.count(); ++i) {
			Worksheet2 sheet = names.workbook.getSheet(i);

			try {
				if(sheet.hasCellComments()) {
					NameEntry entry = names.getEntry(names.getOrCreate("_FILTERDATABASE", i));
					entry.markModified();
					entry.blob.offset = i + 1;
					entry.setName("_FILTERDATABASE");
					entry.setRange(i, sheet.getValidations().range);
				} else {
					int existing = names.find(i, "_FILTERDATABASE", false);
					if(existing > -1) {
						NameEntry entry = names.getEntry(existing);
						if(entry.getUseCount() == 0) {
							entry.markModified();
							entry.blob.data = null;
						}
					}
				}
			} catch (Exception e) {
				// Any failure while updating these names becomes a WorkbookException with code 6.
				throw new WorkbookException("error in set autofilter", 6);
			}
		}

		pivot: {
			// With pivots enabled and no pivot tables yet, file types 6 to 10 and 16 make the
			// writer if needed and fill its metadata.
			if(this.host.options.isPivotEnabled()) {
				BaseList tables = this.pivotTables;
				if(tables == null || tables.count() == 0) {
					int fileType = target.offset;
					if(fileType != 16) {
						switch(fileType) {
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
							break;
						default:
							break pivot;
						}
					}

					if(this.pivotTables == null) {
						this.pivotTables = new DocumentWriter(this.host);
					}

					this.pivotTables.fillMetadata();
				}
			}
		}

		for(Iterator sheets = this.iterator(); sheets.hasNext(); ) {
			Worksheet2 sheet = (Worksheet2)sheets.next();
			ShapeCollection shapes = sheet.getTables();

			for(int i = 0; i < shapes.count(); ++i) {
				shapes.get(i).getClass();
			}

			TrackList tracks = sheet.conditionalFormats;
			if(tracks != null) {
				tracks.hasFlaggedItems();
			}

			ObjectTable objects = sheet.mergedAreas;
			if(objects != null) {
				int last = objects.count() - 1;
				if(last >= 0) {
					objects.getItem(last).getClass();
					throw null;
				}
			}
		}

		return remapper;
	}

	/**
	 * Stores the engine and hands it to every sheet's cell grid and cursor so they share it.
	 */
	public final void setCalcEngine(RecordList2 engine) {
		this.calcEngine = engine;

		for(int i = this.count() - 1; i > -1; --i) {
			Worksheet data = this.getSheet(i).cells;
			data.cellGrid.setEngine(engine);
			data.cellAccess.cursor.accept(engine);
		}
	}

	/**
	 * Returns {extern-sheet reference, index of the name in its group}, using the first internal
	 * group in bookLinks; with create false a missing name or group gives null instead of adding
	 * one.
	 */
	public final int[] getExternalNameRef(String name, boolean create) {
		RowList groups = this.bookLinks;
		RowCell group = null;
		boolean found = false;
		int groupIndex;

		for(groupIndex = 0; groupIndex < groups.count(); ++groupIndex) {
			group = groups.getEntry(groupIndex);
			if(group.isInternal()) {
				found = true;
				break;
			}
		}

		int reference;
		int nameIndex = -1;
		if(found) {
			// The reference for the found group is looked up or added in externSheets even when
			// the name turns out to be missing.
			reference = this.externSheets.findOrAddTerminal(groupIndex);

			boolean exists = false;
			for(int i = 0; i < group.refs.size(); ++i) {
				if(StringUtil.matches(((TokenWriter)group.refs.get(i)).writer.name, name)) {
					nameIndex = i;
					exists = true;
					break;
				}
			}

			if(!exists) {
				if(!create) {
					return null;
				}

				TokenWriter ref = new TokenWriter(group);
				ref.setSheetName(name, false);
				ListUtil.add(ref, group.refs);
				nameIndex = group.refs.size() - 1;
			}
		} else {
			if(!create) {
				return null;
			}

			// Without an internal group, a new type-2 group is appended holding just this name, so
			// its index is 0.
			RowCell newGroup = new RowCell();
			newGroup.type = 2;
			TokenWriter ref = new TokenWriter(newGroup);
			ref.setSheetName(name, false);
			ListUtil.add(ref, newGroup.refs);
			this.bookLinks.addEntry(newGroup);
			// The new group's position in bookLinks, masked to 16 bits, is recorded as a new
			// extern-sheet entry whose reference is returned.
			reference = this.externSheets.appendEntry(this.bookLinks.count() - 1 & '\uffff', 65534, 65534);
			nameIndex = 0;
		}

		return new int[]{reference, nameIndex};
	}

	/**
	 * Returns the id of an equal format string already registered, otherwise registers the string
	 * under the next id and returns that.
	 */
	public final int getSharedNameIndex(String text) {
		for(int i = 0; i < this.sharedNameEntries.size(); ++i) {
			NameEntry entry = (NameEntry)this.sharedNameEntries.get(i);
			if(StringUtil.equal(text, entry.getText())) {
				return entry.getIndex();
			}
		}

		// New entries are numbered from 177 on
		if((this.sharedNameCount & '\uffff') < 176) {
			this.sharedNameCount = 176;
		}

		++this.sharedNameCount;
		NameEntry entry = new NameEntry();
		int id = this.sharedNameCount;
		entry.text = text;
		entry.checksum = 0xffff & id;
		// Record layout: bytes 0–1 the id, bytes 2–3 the text length in characters, byte 4 set to
		// 1, then the encoded text from byte 5 to the record length.
		entry.data = new byte[entry.length = (short)EncodingUtil.encodedLength(text, 2, 5)];
		System.arraycopy(ByteUtil.toBytes(id), 0, entry.data, 0, 2);
		System.arraycopy(ByteUtil.toBytes(entry.text.length()), 0, entry.data, 2, 2);
		entry.data[4] = 1;
		System.arraycopy(Charsets.getDefault().encode(entry.text), 0, entry.data, 5, entry.length - 5);
		ListUtil.add(entry, this.sharedNameEntries);
		return this.sharedNameCount;
	}

	public final HashMap getSheetNameMap() {
		// Built on first call with upper-cased sheet names as keys and {sheet index, extern-sheet
		// entry for pair (0, index)} as values; the map is reused as is until the field is set
		// back to null.
		if(this.sheetNameMap == null) {
			this.sheetNameMap = new HashMap<>();

			for(int i = 0; i < this.count(); ++i) {
				int[] entry = new int[]{i, this.externSheets.findEntryByPair(0, i)};
				String key = this.getSheet(i).name.toUpperCase();
				this.sheetNameMap.put(key, entry);
			}
		}

		return this.sheetNameMap;
	}

	public final Worksheet2 findSheet(String name) {
		// Returns the first sheet whose name matches under StringUtil.matches, or null when none
		// does.
		for(int i = 0; i < this.items.size(); ++i) {
			Worksheet2 sheet = (Worksheet2)this.items.get(i);
			if(StringUtil.matches(sheet.name, name)) {
				return sheet;
			}
		}

		return null;
	}

	/** The theme colours styles are resolved with. */
	public final ChartDrawUtils getTheme() {
		return this.themeColors;
	}

	public final int getActiveSheetIndex() {
		return this.host.options.getWindow().activeSheet;
	}

	public final void setFirstVisibleTab(int tab) {
		this.host.options.getWindow().firstTab = tab;
	}

	public final ColorPalette getRenderOptions() {
		return this.getPalette();
	}

	public final void setActiveSheet(int index) {
		// Out-of-range indexes leave the active sheet unchanged; for index 5 and up the first tab
		// is moved to index - 5 and then forward to a visible sheet, so index 7 gives tab 2, or
		// tab 3 when sheet 2 is hidden and 3 is visible.
		if(index >= 0 && index < this.count()) {
			this.host.options.getWindow().activeSheet = index;
			int tab = index - 5;
			if(tab >= 0) {
				this.setFirstVisibleTab(tab);

				for(int i = this.getFirstVisibleTab(); i < this.count(); ++i) {
					if(this.getSheet(i).isVisible()) {
						this.setFirstVisibleTab(i);
						break;
					}
				}
			}
		}

		// Selection is reset even for an out-of-range index, which leaves no sheet selected.
		for(int i = 0; i < this.count(); ++i) {
			Worksheet2 sheet = this.getSheet(i);
			if(index != i) {
				sheet.setSelected(false);
			} else {
				sheet.setSelected(true);
			}
		}

	}

	public final int getFirstVisibleTab() {
		return this.host.options.getWindow().firstTab;
	}

	public final FrameStack getCellFormats() {
		return this.cellFormats;
	}

	public final LightSlicerStyle getPrintSettings() {
		if(this.printSettings == null) {
			this.printSettings = new LightSlicerStyle(this);
		}

		return this.printSettings;
	}

	/** The workbook's drawing group stream (a chart's SheetShapeList registers in it): getChartData(). */
	public final SourceStream getDataTable() {
		// Same lazily made stream as getChartData.
		return getChartData();
	}

	public final SourceStream getChartData() {
		if(this.chartData == null) {
			this.chartData = new SourceStream();
		}

		return this.chartData;
	}

	public final CellName getDefaultFont() {
		// The default font is format 15's font, not read from the font table directly.
		return this.cellFormats.getNode(15).getFont();
	}

	public final ConditionalRuleList getShadowNames() {
		if(this.shadowNames == null) {
			this.shadowNames = new ConditionalRuleList(this);
		}

		return this.shadowNames;
	}

	public final Worksheet2 findSheetById(int id) {
		// Linear search on sheetId; null when no sheet has that id.
		Iterator it = this.iterator();

		Worksheet2 sheet;
		do {
			if(!it.hasNext()) {
				return null;
			}

			sheet = (Worksheet2)it.next();
		} while(sheet.sheetId != id);

		return sheet;
	}

	public final ServerResponse getFormulaStates() {
		if(this.formulaStates == null) {
			this.formulaStates = new ServerResponse(this);
		}

		return this.formulaStates;
	}

	public final Worksheet2 getSheet(int index) {
		return (Worksheet2)this.items.get(index);
	}

	public final TableStore getBuiltinProperties() {
		if(this.builtinProperties == null) {
			this.builtinProperties = new TableStore();
		}

		return this.builtinProperties;
	}

	public final MaxDepthList getCommentStore() {
		if(this.commentStore == null) {
			this.commentStore = new MaxDepthList();
		}

		return this.commentStore;
	}

	public final XmlElement getExternalRefs() {
		if(this.externalRefs == null) {
			this.externalRefs = new XmlElement();
		}

		return this.externalRefs;
	}

	public final CellFormat getStyle(int index) {
		// Index 15 and out-of-range indexes both return the lazily made copy of format 15, never
		// node 15 itself.
		return index != 15 && index >= 0 && index < this.cellFormats.size()?this.cellFormats.getNode(index):this.getNormalStyle();
	}

	public final ColorPalette getPalette() {
		return this.host.options.stream;
	}

	public final ColorPalette getDataFormats() {
		return this.getPalette();
	}

	public final int getSheetCount() {
		return this.count();
	}

	public final int sheetCount() {
		return this.count();
	}

	public final Worksheet2 sheetAt(int index) {
		return this.getSheet(index);
	}

	public final Worksheet2 findSheetByName(String name) {
		return this.findSheet(name);
	}

	public final int getActiveTab() {
		return this.getActiveSheetIndex();
	}

	public final TextDocument getHost() {
		return this.host;
	}

	/** The built-in document properties (docProps/app.xml), made on first use. */
	public DocumentProperties documentProperties;

	public final DocumentProperties getProperties() {
		if (this.documentProperties == null) {
			this.documentProperties = new DocumentProperties();
		}
		return this.documentProperties;
	}

	/**
	 * The workbook's font of that name (names compare without case, as Excel's do), for the chart
	 * labels that keep their font by name; the default font when the workbook has none of that name.
	 */
	public final CellName findFont(String name) {
		// name must be non-null; the first font whose name equals it without case wins.
		for (int i = 0; i < this.fontTable.items.size(); i++) {
			CellName font = this.fontTable.get(i);
			if (font != null && name.equalsIgnoreCase(font.name)) {
				return font;
			}
		}
		return getDefaultFont();
	}
}
