/*
 * Holds the style and text settings of a chart label, for a single point or for a whole series,
 * and resolves what the label shows and how it is drawn. Most getters use one inheritance rule.
 * When the source is a ChartElementCache and this style lacks its own setting (a styleFlags bit,
 * or the dirty flag), the value comes from the owner's dataItem style. On a series style, whose
 * source is a MapContext, the setters push each value down to every child element's text body
 * through propagateFlag and setText2. getOrCreateNode builds the font once and caches it in node,
 * while getWidth builds the same kind of font each time without caching it.
 */
package app.render;

import java.util.ArrayList;
import pdf.lookup.StringIndex;

public final class CellStyle extends ShapeProperties3 {
	/**
	 * Position in this table picks the separator code in setSeparator: index 0 ", " gives code 2,
	 * 1 ". " gives 4, 2 "; " gives 3, 3 " " gives 1, and 4 newline gives 5.
	 */
	public static final StringIndex SEPARATORS = new StringIndex(", ", ". ", "; ", " ", "\n");
	// bit 0: own text settings, bit 1: own separator settings
	public byte styleFlags;
	/**
	 * A ChartElementCache source makes the getters inherit from owner.dataItem, and a MapContext
	 * source makes the setters propagate to children; any other source, null included, gives type
	 * code 14.
	 */
	public final Object source;
	/**
	 * Holds the separator code written by setSeparatorType: 0 none, 1 space, 2 comma, 3 semicolon,
	 * 4 period, 5 newline, 6 custom text.
	 */
	public int indentLevel=0;
	public String separator="";
	public boolean underlined;
	public boolean protectedCell;
	public boolean wrapped;
	public boolean italic;
	public boolean hidden;
	public boolean strikethrough;
	public boolean locked;
	/**
	 * Set by the flag setters; a point whose own dirty is false takes its flag values from its
	 * owner's dataItem when that style is dirty.
	 */
	public boolean dirty=false;
	public boolean alignmentAuto=true;
	/**
	 * The constructor lowers this to 0 for stacked bar/column layouts; getHorizontalAlignment
	 * returns it only when no automatic rule applies.
	 */
	public int horizontalAlignment=3;
	public FormulaStack numberFormats;
	public boolean bold=false;
	public boolean filled=false;
	public boolean centered=false;
	public boolean fitted=false;
	public boolean extra=false;
	public int marginTop;
	public int marginLeft;
	public int marginBottom;
	public int marginRight;
	public int decimals=0;
	public ArrayList children;
	public boolean showBorders = true;
	public DataFormat borders;
	public String overrideText;
	/**
	 * getTextRotation clamps this to 0..58, and getText2 passes the clamped value to the engine as
	 * a format index when automatic text is off.
	 */
	public int textRotation=0;
	public String text2=null;
	public boolean autoText=true;
	public int defaultNumberFormat = 9;
	public String altText;
	/** Vertical alignment of the label text (0, 1, 3, 6 or 9, as DisplayUnitsSection.verticalAlign); 1 = centre. */
	public int verticalAlign = 1;
	/** Reading order of the label text (the TEXT record's iReadingOrder): 0 context, 1 left to right, 2 right to left. */
	public int pattern;
	/** The label's position (TEXT/POS x and y, chart units) while it has no manual layout (hasFlipX/hasFlipY). */
	public int anchorX;
	public int anchorY;
	/** The labels follow their source values as they change (xlsx label settings, TextLabelSettings). */
	public boolean autoUpdate = true;

	/**
	 * Starts a data label run's font from the chart's label font names: the chart style's data-label
	 * font for a point's label when the chart has one, else the chart area's font.
	 */
	public static void applyNames(LayoutSystem layout, CellName font, boolean isPoint) {
		// A null layout leaves the font untouched; otherwise only the name and size are copied
		// over.
		if (layout == null) {
			return;
		}
		CellName base = isPoint && layout.dataLabelFont != null ? layout.dataLabelFont : layout.verticalChain.getOrCreateNode();
		font.setName(base.name);
		font.setSize(base.getSize());
	}

	/**
	 * Reads the chart group type through the source, directly for a MapContext and through its
	 * owner for a ChartElementCache. The setLocked, setWrap and shouldRender switches depend on
	 * this code.
	 */
	public final int getCellType() {
		if(this.source instanceof ChartElementCache)
			return ((ChartElementCache)this.source).owner.group.type;
		else if(this.source instanceof MapContext)
			return ((MapContext)this.source).group.type;
		else return 14;
	}
	
	/** The label was laid out against an x origin of the plot area (manual layout), as DisplayUnitsSection.hasLayoutX. */
	public final boolean hasFlipX() {
		return this.originX != 0;
	}

	/** The label was laid out against a y origin of the plot area (manual layout), as DisplayUnitsSection.hasLayoutY. */
	public final boolean hasFlipY() {
		return this.originY != 0;
	}

	/** The label's position is stored relative to the chart (manual layout on either axis), not as its raw anchor. */
	public final boolean isRelative() {
		return this.hasFlipX() || this.hasFlipY();
	}

	/**
	 * Returns the size of the cached node when there is one. Otherwise it builds a throwaway font
	 * from the same sources getOrCreateNode uses and returns that font's size without storing it.
	 * Unlike getOrCreateNode, the default branch here does not overlay the chart's dataLabelFont.
	 */
	public final double getWidth() {
		if(this.node!=null) {
			return this.node.getSize();
		} else{
		CellName n=null;
		// A point with no font index of its own borrows the owner dataItem's font, provided that
		// style has a node or an index.
		if(this.index==-1 && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle style=((ChartElementCache)this.source).owner.dataItem;
			if(style!=null && (style.node!=null || style.index!=-1)) {
				CellName n2=style.getOrCreateNode();
				// The copy keeps the class of the source font: a ThemeFont source yields a
				// ThemeFont, any other source a plain CellName.
				if(n2 instanceof ThemeFont)
					n = new ThemeFont(this.owner.rootWidget, null);
				else n = new CellName(this.owner.rootWidget, null, true);
				n.copyFrom(n2, null);
				if(expandable) {
					n.scrollPosition = new ScrollPosition(n2.getFontSize(), this.owner, true);
				}
				return n.getSize();
			}
		}
		
		if(this.node==null) {
			if(this.index!=-1) {
				CellName n2=owner.rootWidget.fontTable.fontById(this.index);
				if(n2 instanceof ThemeFont)
					n = new ThemeFont(this.owner.rootWidget, null);
				else n = new CellName(this.owner.rootWidget, null, true);
				// Starts the font at size 10.0 before the copy, as getOrCreateNode does.
				n.setSize(10.0);
				n.copyFrom(n2, null);
				n.refresh();
				ScrollPosition p = owner.findVariable(index);
				if(p!=null) {
					// A fresh ScrollPosition receives the found one's values, so the temporary
					// font holds its own instance rather than the owner's.
					ScrollPosition p2=new ScrollPosition(0, p.source, false);
					p2.copyFrom(p);
					n.scrollPosition=p2;
				}
			} else { 
				CellName n2 = this.owner.verticalChain.getOrCreateNode();
				if(n2 instanceof ThemeFont)
					n = new ThemeFont(this.owner.rootWidget, null);
				else n = new CellName(this.owner.rootWidget, null, true);
				n.setSize(10.0);
				n.copyFrom(n2, null);
				if(expandable) {
					n.scrollPosition = new ScrollPosition(10, this.owner, true);
				}
			}
			}
		
		if(n!=null)
			return n.getSize();
		else {
			return this.owner.verticalChain.getOrCreateNode().getSize();
		}
		}
	}
	
	public CellStyle(LayoutSystem p, Object source) {
		super(p);
		this.source = source;
		if(p!=null) {
			if(p.verticalChain!=null)
				this.expandable = p.verticalChain.expandable;
		}
		// Stacked bar/column labels start at alignment 0, the same value getHorizontalAlignment
		// returns automatically for stacked bars.
		if(p!=null && androidx.lifecycle.l0_2.isBarOrColumn(p.layoutType) && androidx.lifecycle.l0_2.isStackedBar(p.layoutType))
			this.horizontalAlignment =  0;
		// kind is 6 only for a PathStyle2 source; a null source or any other type gives 5.
		if(source==null || !(source instanceof PathStyle2))
			this.kind = 5;
		else this.kind = 6;
		
		if(source!=null && source instanceof MapContext) {
			ChartGroup m=((MapContext)source).group;
			// Margins are preset only when the type code fails isChartEx; otherwise they stay 0. Top and
			// bottom are twice the left and right value.
			if(m!=null && !androidx.lifecycle.l0_2.isChartEx(m.type)) {
				this.marginTop = 36576;
				this.marginBottom = 36576;
				this.marginLeft = 18288;
				this.marginRight = 18288;
			}
		}
	}

	/**
	 * Reduces a cell type code to a small format code, for example 9 maps to 2, 5 to 4 and 13 to
	 * 6. Type 2 and every unlisted code map to 0.
	 */
	public static int mapFormatCode(int cellType) {
		switch(cellType) {
			case 1: return 1;
			case 7: case 8: case 9: return 2;
			case 10: case 12: case 3: case 4: case 5: case 6: return 4;
			case 11: case 13: return 6;
			case 2: break;
			default: break;
		}
		return 0;
	}
	
	@Override
	public final CellName getOrCreateNode() {
		// On the first call for a point with no index of its own: if the owner's dataItem has a
		// font, that font is copied into a new cached ThemeFont and returned at once, skipping the
		// 10.0 default. If it has no font, the owner style may pass on its text settings, and the
		// default font is built below.
		if(this.node==null && this.index==-1 && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle style=((ChartElementCache)this.source).owner.dataItem;
			if(style!=null) {
				if(style.node!=null || style.index!=-1) {
					this.node = new ThemeFont(this.owner.rootWidget, this.owner);
					CellName n2 = style.getOrCreateNode();
					this.node.copyFrom(n2, null);
					if(expandable) {
						this.node.scrollPosition = new ScrollPosition(n2.getFontSize(), this.owner, true);
					}
					return this.node;
				} else {
					// Copies rotation and text2 only when the owner has its own style and this one
					// does not. markStyled then sets bit 0, so later getters read these copied
					// values instead of inheriting them.
					if(style.hasOwnStyle() && !this.hasOwnStyle()) {
						this.textRotation = style.textRotation;
						this.text2=style.text2;
						this.markStyled();
					}
				}
			}
		}
		// Built lazily and cached in node, so later changes to the index or defaults do not
		// rebuild it.
		if(this.node==null) {
			this.node = new ThemeFont(this.owner.rootWidget, this.owner);
			this.node.setSize(10.0);
			if(this.index!=-1) {
				CellName n2 = owner.rootWidget.fontTable.fontById(index);
				this.node.copyFrom(n2, null);
				this.node.refresh();
				ScrollPosition p = owner.findVariable(index);
				if(p!=null) {
					ScrollPosition p2=new ScrollPosition(0, p.source, false);
					p2.copyFrom(p);
					this.node.scrollPosition=p2;
				}
			} else { 
				// Starts from the chart area font, then overlays the chart's data label font when
				// one exists, so the data label settings win wherever copyFrom writes them.
				CellName n2 = this.owner.verticalChain.getOrCreateNode();
				this.node.copyFrom(n2, null);
				if(this.owner.dataLabelFont!=null) {
					CellName settings = this.owner.dataLabelFont;
					this.node.copyFrom(settings, null);
				}
				if(expandable) {
					this.node.scrollPosition = new ScrollPosition(10, this.owner, true);
				}
			}
		}
		return this.node;
	}

	@Override
	public final String getText() {
		if(this.richText!=null) {
			int index2=0;
			if(this.source instanceof ChartElementCache) {
				index2=((ChartElementCache)this.source).index;
			}
			this.text = this.richText.getValueAt(index2);
		} else if(this.isCellRange()) {
			CellStyle style=((ChartElementCache)this.source).owner.dataItem;
			boolean deleted[]=new boolean[] {false};
			ArrayList<?> vals=style.richText.collectValues(false, false, deleted, true);
			int sourceInd=((ChartElementCache)this.source).index; 
			// A point index past the collected values skips formatting, and the stored
			// "[CELLRANGE]" text is returned below.
			if(sourceInd<vals.size()) {
				TypedValue val=(TypedValue) vals.get(sourceInd);
				TextDocument method=((LayoutSystem)((ChartElementCache)this.source).owner.chain.parent).rootWidget.host;
				String s2 = val.name;
				// The value's own name serves as its format. When the name is empty and position
				// is nonzero, the engine's format at that position is used; otherwise s2 stays
				// empty or null.
				if(s2==null || "".equals(s2))
					if(val.position!=0)
						s2 = method.options.engine.getFormat(val.position);
				return s2 = app.chart.ChartUtils.formatValue(method.options.engine, val.value, s2, false);
			}
		}
		if(!this.visible2 || overrideText==null) return this.text;
		else return this.overrideText;
	}


	@Override
	public final String getRichTextValue() {
		return super.getRichTextValue();
	}
	
	@Override
	public final boolean isVisible() {
		return visible2;
	}

	/**
	 * Inherits the owner's rotation unless this style has its own. Values outside 0..58 become 0,
	 * so 60 returns 0 and 12 returns 12.
	 */
	public final int getTextRotation() {
		if(!this.hasOwnStyle() && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null) {
				if(m.hasOwnStyle()) return (byte)(m.textRotation>=0 && m.textRotation<59?m.textRotation:0);
			}
		}
		return (byte)(textRotation>=0 && textRotation<59?textRotation:0);
	}
	
	public final boolean hasOwnStyle() {
		return (this.styleFlags & 0xFF & 0x01) != 0;
	}
	
	public final boolean hasOwnFormat() {
		return (this.styleFlags & 0xFF & 0x02) != 0;
	}

	/**
	 * Explicit text2 wins, whether this style's own or the owner's. Otherwise, with auto text off,
	 * a nonzero rotation is used as a format index. With auto text on, the name or format of this
	 * element's primary series value is used. The method returns null when nothing applies.
	 */
	public final String getText2() {
		String content=null;
		if(!this.hasOwnStyle() && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null) {
				if(m.hasOwnStyle()) return m.text2;
			}
		}
		if(this.text2==null) {
			if(!this.isAutoText() && this.getTextRotation()!=0) return this.owner.rootWidget.host.options.engine.getFormat(getTextRotation());
			else if(this.isAutoText()) {
				ChartElementCache view=null;
				MapContext c=null;
				if(this.source!=null) {
					if(this.source instanceof MapContext) { 
						c=(MapContext)this.source;
					} else if(this.source instanceof ChartElementCache) {
						view=(ChartElementCache) this.source;
						c=view.owner;
					}
				}
				if(c!=null && isAutoText()) {
					FormulaValue2 v2=c.primary;
					if(v2!=null) {
						boolean deleted[]=new boolean[] { false };
						ArrayList<?> vals = v2.collectValues(true, false, deleted, false);
						int sourceInd=0;
						if(view!=null)
							sourceInd=view.index;
						// A point index beyond the collected values leaves content null.
						if(vals.size()>sourceInd) {
							TypedValue val=(TypedValue) vals.get(sourceInd);
							String s2 = val.name;
							if(s2==null || "".equals(s2)) {
								if(val.position!=0) {
									s2 = this.owner.rootWidget.host.options.engine.getFormat(val.position);
								}
							}
							content = s2;
						}
					}
				}
			}
		}
		else return text2;
		return content;
	}

	public final boolean isAutoText() {
		if(!this.hasOwnStyle() && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null) {
				if(m.hasOwnStyle()) return m.autoText;
			}
		}
		return autoText;
	}

	/**
	 * Marks this style as having its own text settings, clears rotation and turns auto text off,
	 * so getText2 returns value as given.
	 */
	public final void setText2(String value) {
		this.styleFlags |= 0x01;
		this.text2 = value;
		this.textRotation =0;
		this.autoText = false;
		if(this.source!=null && this.source instanceof MapContext) {
			MapContext con=(MapContext)this.source;
			if(con.owner!=null) { 
				// Children without a text body are skipped; none is created for them.
				for(int i=0;i<con.getChildren().count();i++) {
					ChartElementCache v=(ChartElementCache) con.getChildren().items.get(i);
					if(v.textBody!=null)
						v.getTextBody().setText2(value);
				}
			}
		}
	}

	/**
	 * Codes 1 to 5 also set the separator string. Any other code, such as 0 or 6, keeps the old
	 * string and leaves the caller to set it. Bit 1 is set in every case.
	 */
	public final void setSeparatorType(int separatorCode) {
		this.indentLevel = separatorCode;
		switch(separatorCode) {
			case 1:
				this.separator = " ";
				break;
			case 2:
				this.separator = ", ";
				break;
			case 3:
				this.separator = "; ";
				break;
			case 4:
				this.separator = ". ";
				break;
			case 5:
				this.separator = "\n";
				break;
		}
		this.styleFlags |= 0x02;
	}

	/**
	 * The empty string maps to code 0, table entries to their codes, and any other text to code 6.
	 * Custom text over 255 characters is cut to its first 255.
	 */
	public final void setSeparator(String value) {
		if("".equals(value)) {
			setSeparatorType(0);
			this.separator = "";
		} else {
			switch(SEPARATORS.indexOf(value)) {
				case 0: setSeparatorType(2); break;
				case 1: setSeparatorType(4); break;
				case 2: setSeparatorType(3); break;
				case 3: setSeparatorType(1); break;
				case 4: setSeparatorType(5); break;
				default: setSeparatorType(6); break;
			}
			this.separator = value.length() > 255 ? value.substring(0, 255) : value;
		}
	}
	
	/**
	 * A point in auto mode uses its owner's resolved alignment only when the owner is also auto.
	 * In auto mode a non-point style returns 8 for a pie and 0 for a stacked bar, and its own
	 * field for other types.
	 */
	public final int getHorizontalAlignment() {
		// With automatic alignment, an element follows its owner's alignment, and other styles
		// derive it from owner.A when A or e0 matches.
		if(this.source!=null && this.source instanceof ChartElementCache && alignmentAuto) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.alignmentAuto) return m.getHorizontalAlignment();
		} else if(alignmentAuto){
			if(androidx.lifecycle.l0_2.isPie(owner.layoutType))
				return 8;
			else if(androidx.lifecycle.l0_2.isStackedBar(owner.layoutType))
				return 0;
		}
		return this.horizontalAlignment;
	}

	/**
	 * Code 0 on a pie type resolves to 5 (newline) when the label is underlined and locked but
	 * neither hidden nor protected. getSeparator returns "\n" under the same test.
	 */
	public final int getIndentLevel() {
		if(!this.hasOwnFormat() && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.hasOwnFormat()) return m.getIndentLevel();
		}
		if(this.indentLevel==0) {
			int typeCode=14;
			if(this.source instanceof ChartElementCache)
				typeCode=((ChartElementCache)this.source).owner.group.type;
			else if(this.source instanceof MapContext)
				typeCode=((MapContext)this.source).group.type;
			if(androidx.lifecycle.l0_2.isPie(typeCode) && this.isUnderlined() && this.isLocked() && !this.isHidden() && !this.isProtected())
				return 5;
		}
		return this.indentLevel;
	}

	public final String getSeparator() {
		if(!this.hasOwnFormat() && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.hasOwnFormat()) return m.getSeparator();
		}
		// A null separator is treated as empty, so the pie newline default can still apply.
		String value = this.separator != null ? this.separator : "";
		if("".equals(value) && !this.hasOwnFormat()) {
			int typeCode=14;
			if(this.source instanceof ChartElementCache) {
				typeCode=((ChartElementCache)this.source).owner.group.type;
			}
			else if(this.source instanceof MapContext) {
				typeCode=((MapContext)this.source).group.type;
			}
			boolean b=androidx.lifecycle.l0_2.isPie(typeCode);
			if(b && this.isUnderlined() && this.isLocked() && !this.isHidden() && !this.isProtected())
				value = "\n";
		}
		return value;
	}

	/**
	 * Its own answer is the italic field, the field that setWrap and setFlag(4) write.
	 */
	public final boolean isWrapped() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isWrapped();
		}
		return this.italic;
	}

	public final boolean isUnderlined() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isUnderlined();
		}
		return this.underlined;
	}

	public final boolean isStrikethrough() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isStrikethrough();
		}
		return this.strikethrough;
	}

	public final boolean isLocked() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isLocked();
		}
		return this.locked;
	}

	public final boolean isHidden() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isHidden();
		}
		return this.hidden;
	}

	public final boolean isProtected() {
		if(!this.dirty && this.source!=null && this.source instanceof ChartElementCache) {
			CellStyle m=((ChartElementCache)this.source).owner.dataItem;
			if(m!=null && m.dirty) return m.isProtected();
		}
		return this.protectedCell;
	}
	
	/**
	 * Propagates even when the value is unchanged; dirty is set only when the field changes.
	 */
	public final void setProtectedCell(boolean value) {
		this.propagateFlag((byte)0, value);
		if(this.protectedCell == value) return;
		this.protectedCell = value;
		this.dirty = true;
		
	}
	
	/**
	 * dirty is always set and children always receive the value. The field itself changes only for
	 * type codes 35, 36 and 44 to 49.
	 */
	public final void setLocked(boolean value) {
		this.propagateFlag((byte)1, value);
		this.dirty = true;
		if(this.locked!=value) {
			switch(getCellType()) {
			case 35: case 36:
			case 44: case 45: case 46: case 47: case 48: case 49:
				this.locked = value;
				break;
			}
		}
	}
	
	/**
	 * The value is stored (in italic) only for type codes 12 and 13, but dirty is set and children
	 * are updated for every type.
	 */
	public final void setWrap(boolean value) {
		this.propagateFlag((byte)3, value);
		if(this.italic!=value) {
			switch(getCellType()) {
			case 12:
			case 13:
				this.italic = value;
			break;
			}
		}
		this.dirty = true;
	 }

	public final void setUnderline(boolean value) {
		this.propagateFlag((byte)2, value);
		this.dirty = true;
		if(this.underlined!=value) {
			this.underlined = value;
		}
	}

	/**
	 * These codes differ from the propagateFlag codes; 4, for example, writes italic. dirty is set
	 * only for true, and nothing is propagated.
	 */
	public final void setFlag(int flag, boolean value) {
		if(value) {
			this.dirty = true;
		}
		switch(flag) {
			case 1: this.protectedCell = value; break;
			case 2: this.locked = value; break;
			case 3: this.underlined = value; break;
			case 4: this.italic = value; break;
			case 5: this.hidden = value; break;
			case 6: this.strikethrough = value; break;
			default: break;
		}
	}

	// applies the flag to the styles of all child elements
	public final void propagateFlag(byte flag, boolean value) {
		if(!(this.source instanceof MapContext))return;
		MapContext m=(MapContext) this.source;
		if(m.owner==null) return;
		int count = m.owner.count();
		for(int i=0;i<count;i++) {
			ChartElementCache v=(ChartElementCache) m.owner.items.get(i);
			if(v.textBody!=null) {
				switch(flag) {
				case 1: v.getTextBody().setLocked(value); break;
				case 2: v.getTextBody().setUnderline(value); break;
				case 3:
					v.getTextBody().setWrap(value);
					break;
				case 4:
					{
						CellStyle s=v.getTextBody();
						s.propagateFlag((byte)4, value);
						s.hidden= value; s.dirty = true;
					}
					break;
				case 5:
					{
						CellStyle s = v.getTextBody();
						s.propagateFlag((byte)5, value);
						s.wrapped = value; s.dirty = true;
					}
					break;
				case 0: v.getTextBody().setProtectedCell(value); break;
				case 10: v.getTextBody().showKey=value;break;
				case 11:
				{	
					CellStyle style = v.getTextBody();
					style.propagateFlag((byte)11, value);
					if(style.strikethrough!=value) {
						style.strikethrough = value;
						style.dirty = true;
					}
				}
				break;
				}
			}
		}
	}

	/**
	 * Superclass state comes through copyFrom, then these fields are assigned. numberFormats is
	 * assigned by reference, so both styles share one FormulaStack. source, borders, children and
	 * the label position fields are not copied.
	 */
	public final void copyStyle(CellStyle other, CopyContext options) {
		copyFrom(other, options);
		this.styleFlags = other.styleFlags;
		this.indentLevel = other.indentLevel;
		this.separator = other.separator;
		this.underlined = other.underlined;
		this.locked = other.locked;
		this.protectedCell = other.protectedCell;
		this.wrapped = other.wrapped;
		this.italic = other.italic;
		this.hidden = other.hidden;
		this.strikethrough = other.strikethrough;
		this.dirty = other.dirty;
		this.horizontalAlignment = other.horizontalAlignment;
		this.alignmentAuto = other.alignmentAuto;
		this.text2 = other.text2;
		this.textRotation = other.textRotation;
		this.autoText = other.autoText;
		this.decimals = other.decimals;
		this.numberFormats = other.numberFormats;
		this.bold = other.bold;
		this.filled = other.filled;
		this.centered = other.centered;
		this.fitted = other.fitted;
		this.marginTop = other.marginTop;
		this.marginLeft = other.marginLeft;
		this.marginBottom = other.marginBottom;
		this.marginRight = other.marginRight;
		this.overrideText = other.overrideText;
		this.extra = other.extra;
	}
	
	/**
	 * hasBorder reads this style's own fields, while hidden is read through isHidden and so may
	 * come from the owner.
	 */
	public final boolean hasAnyEdge() {
		return this.hasBorder() || this.isHidden();
	}
	
	public final boolean hasBorder() {
		return this.italic || this.underlined || this.locked || this.protectedCell;
	}
	
	/**
	 * A set, uncleared text always renders. Otherwise the flag test depends on type: pie and
	 * doughnut labels also count locked, bubble labels count italic, and other types count
	 * neither.
	 */
	public final boolean shouldRender() {
		if(text!=null && !this.textCleared) return true;
		boolean result = true;
		
		if(androidx.lifecycle.l0_2.isPie(getCellType()) || androidx.lifecycle.l0_2.isDoughnut(getCellType()))
			result = this.isHidden() || this.underlined || this.protectedCell || this.locked || this.isStrikethrough();
		else if(androidx.lifecycle.l0_2.isBubble(getCellType()))
			result = this.isHidden() || this.underlined || this.protectedCell || this.italic || this.isStrikethrough();
		else
			result = this.isHidden() || this.underlined || this.protectedCell || this.isStrikethrough();
		return result;
	}
	
	public final FormulaStack getNumberFormats() {
		if(numberFormats==null)
			numberFormats = new FormulaStack(0);
		 return numberFormats;
	}
	
	public final DataFormat getBorders() {
		if(this.borders==null) {
			this.borders = new DataFormat(2);
		}
		return this.borders;
	}

	public final void markStyled() {
		this.styleFlags |= 0x01;
	}

	@Override
	public final ParagraphProps getLineFormat() {
		if(this.textLayout==null) {
			// The super call is expected to create B; this only forces it to exist and applies
			// p(1) when first created.
			// (p(1) stored the raw mode bits: 1 is mode 2, no line.)
			super.getLineFormat().setModeCode(2);
		}
		return this.textLayout;
	}

	@Override
	public final int getLevel() {
		return this.level;
	}

	@Override
	public final ElementState getImageLayout() {
		if(this.imageLayout==null) {
			// Same pattern as j(): the super call creates A, and v(false) is applied only on first
			// creation.
			// (v(false): no fill, state type 1.)
			super.getImageLayout().getCurrentState().setType(1);
		}
		return this.imageLayout;
	}
	
	/**
	 * Compares field by field, then the superclass fields. The separator is compared only by its
	 * code in indentLevel. Number formats are compared token by token on key and rawValue.
	 */
	public final boolean sameStyle(CellStyle value) {
		if(value==null) 											return false;
		if(this.styleFlags!=value.styleFlags) 						return false;
		if(this.indentLevel!=value.indentLevel) 					return false;
		if(this.underlined!=value.underlined) 						return false;
		if(this.locked!=value.locked) 								return false;
		if(this.protectedCell!=value.protectedCell) 				return false;
		if(this.wrapped!=value.wrapped) 							return false;
		if(this.italic!=value.italic) 								return false;
		if(this.hidden!=value.hidden) 								return false;
		if(this.strikethrough!=value.strikethrough) 				return false;
		if(this.horizontalAlignment!=value.horizontalAlignment)		return false;
		if(this.alignmentAuto!=value.alignmentAuto)		  			return false;
		if(!app.util.StringUtil.areEqual(this.text2,value.text2))				  	return false;
		if(this.textRotation!=value.textRotation)				 	return false;
		if(this.autoText!=value.autoText)			 				return false;
		if(this.decimals!=value.decimals) 							return false;
		if(this.bold!=value.bold || this.filled!=value.filled || this.centered!=value.centered || this.fitted!=value.fitted) 											return false;
		if(this.marginTop!=value.marginTop || this.marginLeft!=value.marginLeft || this.marginBottom!=value.marginBottom || this.marginRight!=value.marginRight) 								return false;
		if((this.numberFormats==null && value.numberFormats!=null) || (this.numberFormats!=null && value.numberFormats==null)) return false;
		if(this.numberFormats!=null && value.numberFormats!=null) {
			if(this.numberFormats.size()!=value.numberFormats.size()) return false;
			for(int c1=0;c1<this.numberFormats.size();c1++) {
				ValueCell v1=this.numberFormats.getToken(c1);
				ValueCell v2=value.numberFormats.getToken(c1);
				if(!app.util.StringUtil.areEqual(v1.key, v2.key)) return false;
				if(!app.util.StringUtil.areEqual(v1.rawValue, v2.rawValue)) return false;
			}
		}
		// super.dirty and ((ItemState)value).dirty read the superclass's own field of that name,
		// not this class's dirty. lines is compared only when both are non-null, so a null on
		// either side counts as a match.
		return this.rotation==value.rotation && this.orientation==value.orientation && this.scale==value.scale && this.labelIndex==value.labelIndex
			&& app.util.StringUtil.areEqual(this.text,value.text)
			&& this.visible2==value.visible2 && this.textCleared==value.textCleared && this.autoColor==value.autoColor
			&& this.inherit==value.inherit && this.expandable==value.expandable && this.level==value.level && this.index==value.index && this.bottom==value.bottom && this.right==value.right
			&&	this.left==value.left && this.top==value.top && this.enabled==value.enabled && this.visible==value.visible && this.collapsed==value.collapsed && super.dirty==((ItemState)value).dirty && this.flags==value.flags && this.clipLeft==value.clipLeft
			&&	this.clipTop==value.clipTop && this.clipRight==value.clipRight && this.clipBottom==value.clipBottom && this.invalidated==value.invalidated && this.count==value.count && this.depth==value.depth && this.offset==value.offset && this.padding==value.padding
			&&	this.expanded==value.expanded && this.hovered==value.hovered
			&&	(this.lines==null || value.lines==null ||(this.lines.left==value.lines.left && this.lines.top==value.lines.top && this.lines.right==value.lines.right && this.lines.bottom==value.lines.bottom));
	}

	/**
	 * Sets plain text and drops rich text, the override and child items. A null value marks the
	 * text cleared, so shouldRender falls through to its flag test.
	 */
	public final void setValue(String value) {
		this.text = value;
		this.richText = null;
		this.visible2=false;
		this.overrideText = null;
		if(value==null) 
			this.textCleared=true;
		else this.textCleared = false;
		this.childItems=null;
	}

	/**
	 * True only for the "[CELLRANGE]" marker on a point whose owner's dataItem has rich text;
	 * getText then formats the value at the point's index.
	 */
	public final boolean isCellRange() {
		if(this.text!=null && "[CELLRANGE]".equals(text)) {
			if(this.source instanceof ChartElementCache) {
				CellStyle owner=((ChartElementCache)this.source).owner.dataItem;
				if(owner!=null && owner.richText!=null) {
					return true;
				}
			}
		}
		return false;
	}

}
