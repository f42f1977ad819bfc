package app.render;

/**
 * The argument picks the record: 2 gives type 2171, 3 a 2-byte type 4195, and any other value the
 * 20-byte type 4117 with fixed bytes. Built without an argument it is the CF12 record (2170) of one
 * conditional-format rule that XlsSheetWriter hands over through setEntry; the static helpers lay out
 * the parts CF12 shares with the CFEx record.
 */
public final class ShapeData extends SizedRecord {
	public ShapeData(int i) {
		switch (i) {
		default:
			type = (short) 4117;
			length = (short) 20;
			data = new byte[20];
			data[16] = 3;
			data[17] = 1;
			data[18] = 31;
			data[0] = 103;
			data[1] = 13;
			data[4] = -5;
			data[5] = 5;
			data[8] = 24;
			data[9] = 2;
			data[12] = 94;
			data[13] = 2;
			break;
		case 2:
			// Only the type is set here; length and data keep their SizedRecord defaults.
			type = (short) 2171;
			break;
		case 3:
			type = (short) 4195;
			length = (short) 2;
			data = new byte[2];
			data[0] = 15;
			break;
		}
	}

	public ShapeData() {
		type = (short) 2170;
	}

	/** Builds the CF12 body of the entry's rule (MS-XLS 2.4.42). */
	public final void setEntry(CellEntry entry) {
		ConditionRule rule = entry.rule;
		byte[] formula1 = entry.formulaData != null ? entry.formulaData : rule.formula1;
		byte[] formula2 = entry.formulaData == null && rule.type == 0 ? rule.formula2 : null;
		int cce1 = formula1 == null ? 0 : formula1.length - 2;
		int cce2 = formula2 == null ? 0 : formula2.length - 2;
		int dxfSize = extensionSize(entry.styleRecord, entry.extension);
		byte[] ct = colorTable(rule);
		int size = 18 + dxfSize + cce1 + cce2 + 2 + 1 + 2 + 2 + 17 + ct.length;
		length = (short) size;
		data = new byte[size];
		data[0] = 0x7A;
		data[1] = 8;
		data[12] = (byte) cfType(rule, entry.formulaData != null);
		data[13] = rule.type == 0 && entry.formulaData == null ? ShortTag.typeCode(rule.operator) : 0;
		putShort(data, 14, cce1);
		putShort(data, 16, cce2);
		int pos = writeExtension(entry.styleRecord, entry.extension, data, 18);
		if (cce1 > 0) {
			System.arraycopy(formula1, 2, data, pos, cce1);
			pos += cce1;
		}
		if (cce2 > 0) {
			System.arraycopy(formula2, 2, data, pos, cce2);
			pos += cce2;
		}
		// fmlaActive: no formula; then fStopIfTrue, the priority and the template
		pos += 2;
		data[pos++] = (byte) (rule.stopIfTrue ? 2 : 0);
		putShort(data, pos, rule.priority);
		putShort(data, pos + 2, templateIndex(rule));
		pos = writeTemplateParams(rule, data, pos + 4);
		System.arraycopy(ct, 0, data, pos, ct.length);
	}

	/** CF12 ctype: 1 cell value, 2 formula, 3 colour scale, 4 data bar, 5 top/bottom, 6 icon set. */
	public static int cfType(ConditionRule rule, boolean asFormula) {
		if (asFormula) {
			return 2;
		}
		switch (rule.type) {
		case 0:
			return 1;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 6;
		case 5:
			return 5;
		default:
			return 2;
		}
	}

	/** icfTemplate of a rule (rule types as the xlsb writer numbers them). */
	public static int templateIndex(ConditionRule rule) {
		switch (rule.type) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 5;
		case 6:
			return 7;
		case 7:
			return 0x1B;
		case 8:
		case 9:
		case 10:
		case 11:
			return 8;
		case 12:
			return 9;
		case 13:
			return 0xA;
		case 14:
			return 0xB;
		case 15:
			return 0xC;
		case 16: {
			int[] templates = {0xF, 0x11, 0x10, 0x12, 0x18, 0x13, 0x14, 0x15, 0x17, 0x16};
			int period = rule.timePeriod;
			return period >= 0 && period < templates.length ? templates[period] : 0xF;
		}
		case 17: {
			ToggleState average = rule.aboveAverage;
			boolean above = average == null || average.enabled;
			boolean equal = average != null && average.locked;
			return above ? (equal ? 0x1D : 0x19) : (equal ? 0x1E : 0x1A);
		}
		default:
			return 1;
		}
	}

	/**
	 * The DXFN12 block at offset: its size, the style bytes and the extended properties behind
	 * their 8-byte header; an empty block is the zero size and 2 reserved bytes. Returns the offset
	 * past it.
	 */
	public static int writeExtension(SizedRecord style, BaseList extension, byte[] data, int offset) {
		int size = extensionSize(style, extension) - 4;
		putShort(data, offset, size);
		int pos = offset + 4;
		if (size == 2 && style == null && extension == null) {
			return pos + 2;
		}
		if (style != null) {
			System.arraycopy(style.data, 0, data, pos, style.length);
			pos += style.length;
		}
		if (extension != null) {
			BaseList props = (BaseList) extension;
			// reserved 0, 0xFFFF, 0, then the property count
			data[pos + 2] = (byte) 0xFF;
			data[pos + 3] = (byte) 0xFF;
			putShort(data, pos + 6, props.size());
			pos = FormatRecord2.writeCells(props, data, pos + 8);
		}
		return pos;
	}

	private static int extensionSize(SizedRecord style, BaseList extension) {
		int size = 4 + (style != null ? style.length : 0) + (extension != null ? FormatRecord2.getSize(extension) + 8 : 0);
		return size <= 4 ? 6 : size;
	}

	/**
	 * cbTemplateParm (16) and the 16 parameter bytes at offset: the text operator, the date
	 * period, the standard deviations of an average rule or the top/bottom options. Returns the
	 * offset past them.
	 */
	public static int writeTemplateParams(ConditionRule rule, byte[] data, int offset) {
		data[offset] = 16;
		int p = offset + 1;
		switch (rule.type) {
		case 5: {
			Options top = rule.top10;
			boolean bottom = top != null && top.visible;
			boolean percent = top != null && top.enabled;
			data[p] = (byte) ((bottom ? 0 : 1) | (percent ? 2 : 0));
			putShort(data, p + 1, top != null ? top.lineWidth : 10);
			break;
		}
		case 8:
		case 9:
		case 10:
		case 11:
			putShort(data, p, rule.type - 8);
			break;
		case 16: {
			int[] dateOps = {0, 1, 6, 2, 9, 5, 8, 3, 4, 7};
			int period = rule.timePeriod;
			putShort(data, p, period >= 0 && period < dateOps.length ? dateOps[period] : 0);
			break;
		}
		case 17:
			putShort(data, p, rule.aboveAverage != null ? rule.aboveAverage.count : 0);
			break;
		default:
			break;
		}
		return offset + 17;
	}

	/** rgbCT: the CFGradient, CFDatabar, CFFilter or CFMultistate block of the rule; empty otherwise. */
	private static byte[] colorTable(ConditionRule rule) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		switch (rule.type) {
		case 2: {
			StyleCache scale = rule.colorScale;
			if (scale == null) {
				break;
			}
			boolean three = scale.activeLayer != null;
			int n = three ? 3 : 2;
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(n);
			out.write(n);
			out.write(3);
			ValueAxis[] stops = three ? new ValueAxis[]{scale.primaryLayer, scale.activeLayer, scale.secondaryLayer} : new ValueAxis[]{scale.primaryLayer, scale.secondaryLayer};
			ColorValue[] colors = three ? new ColorValue[]{scale.outlinePaint, scale.fillPaint, scale.strokePaint} : new ColorValue[]{scale.outlinePaint, scale.strokePaint};
			for (int i = 0; i < n; i++) {
				writeCfvo(out, stops[i]);
				writeDouble(out, (double) i / (n - 1));
			}
			for (int i = 0; i < n; i++) {
				writeDouble(out, (double) i / (n - 1));
				writeColor(out, colors[i], scale.context);
			}
			break;
		}
		case 3: {
			DrawingContext bar = rule.dataBar;
			if (bar == null) {
				break;
			}
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(bar.enabled ? 2 : 0);
			out.write(bar.gap);
			out.write(bar.angle);
			writeColor(out, bar.bufferA, bar.workbook);
			writeCfvo(out, bar.getSecondaryHelper());
			writeCfvo(out, bar.getPrimaryHelper());
			break;
		}
		case 5: {
			Options top = rule.top10;
			boolean bottom = top != null && top.visible;
			boolean percent = top != null && top.enabled;
			// cbFilter, reserved, the top/percent flags and the rank
			out.write(4);
			out.write(0);
			out.write(0);
			out.write((bottom ? 0 : 1) | (percent ? 2 : 0));
			int rank = top != null ? top.lineWidth : 10;
			out.write(rank);
			out.write(rank >> 8);
			break;
		}
		case 4: {
			ProgressTracker icons = rule.getSettings();
			int n = icons.editor.getCount();
			out.write(0);
			out.write(0);
			out.write(0);
			out.write(n);
			out.write(icons.size);
			out.write(icons.visible ? 0 : 1);
			for (int i = 0; i < n; i++) {
				ValueAxis stop = icons.editor.getCfvo(i);
				writeCfvo(out, stop);
				out.write(stop.reversed ? 0 : 1);
				writeInt(out, 0);
			}
			break;
		}
		default:
			break;
		}
		return out.toByteArray();
	}

	/** A CFVO: the BIFF threshold type, its formula, and its number unless it is a formula, min or max. */
	private static void writeCfvo(java.io.ByteArrayOutputStream out, ValueAxis stop) {
		// engine types: 0 formula, 1 max, 2 min, 3 number, 4 percent, 5 percentile, 6 auto max, 7 auto min
		int[] biff = {7, 3, 2, 1, 4, 5, 3, 2};
		int type = stop == null ? 2 : stop.type >= 0 && stop.type < biff.length ? biff[stop.type] : 1;
		out.write(type);
		byte[] formula = stop == null ? null : stop.getFormula();
		int cce = formula == null ? 0 : formula.length - 2;
		out.write(cce);
		out.write(cce >> 8);
		if (cce > 0) {
			out.write(formula, 2, cce);
		} else if (type != 2 && type != 3) {
			Object value = stop.getValues();
			writeDouble(out, value instanceof Number ? ((Number) value).doubleValue() : 0.0);
		}
	}

	/** A CFColor as an RGB colour (type 2), with no tint. */
	private static void writeColor(java.io.ByteArrayOutputStream out, ColorValue color, TextDocument document) {
		int argb = color == null ? 0xFF000000 : color.toArgb(document);
		writeInt(out, 2);
		out.write(argb >> 16);
		out.write(argb >> 8);
		out.write(argb);
		out.write(argb >>> 24);
		writeDouble(out, 0.0);
	}

	private static void writeInt(java.io.ByteArrayOutputStream out, int value) {
		for (int i = 0; i < 4; i++) {
			out.write(value >> (8 * i));
		}
	}

	private static void writeDouble(java.io.ByteArrayOutputStream out, double value) {
		long bits = Double.doubleToLongBits(value);
		for (int i = 0; i < 8; i++) {
			out.write((int) (bits >> (8 * i)));
		}
	}

	private static void putShort(byte[] data, int offset, int value) {
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
	}
}
