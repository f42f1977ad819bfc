/*
 * Wraps a slice of a token byte array and resolves it lazily to a value. getPrevious reads a row
 * index and a column from the slice, asks the cursor for that cell's result, and keeps it in an
 * EvalState that getStyle, setStyle and setDirty share. appendTo writes the referenced cell's text
 * or "#REF!". isSameAs compares two tokens by their bytes and expects the type code 21 that
 * getIndex2 reports.
 */
package app.render;

import app.util.ByteUtil;

public class NameToken extends Value {
	public EvalState cachedValue;
	public byte[] data;
	public int offset;
	public int length;
	
	@Override
	public void appendTo(final StringBuilder sb, final FormulaTextBuilder formulaTextBuilder) {
		final byte[] data = this.data;
		final int n = this.offset;
		// Only slices that start with byte 24 produce text. A second byte of 7 reads an unsigned
		// 16-bit row at offset+2 and a column byte at offset+4.
		if (data[n] == 24) {
			final byte b = data[n + 1];
			if (b != 7) {
				if (b == 29) {
					if (formulaTextBuilder != null) {
						final int kind = formulaTextBuilder.mode;
						if (kind == 11) {
							final int end = 2 + n;
							ByteUtil.readInt(end, data);
							((TokenSink)formulaTextBuilder.tokenHandler).getClass();
							throw null;
						}
						// In mode 10, a second byte of 29 flushes the builder's encoder and writes
						// no text.
						if (kind == 10) {
							final int n2 = 2 + n;
							ByteUtil.readInt(n2, data);
							((AbstractEncoder)formulaTextBuilder.tokenHandler).flush();
							return;
						}
					}
				}
			} else if (formulaTextBuilder != null) {
				final CellRange cell = formulaTextBuilder.sheetRef.cells.getCellRaw(ByteUtil.readShort(2 + n, data) & 0xFFFF, this.data[this.offset + 4] & 0xFF & 0xFF);
				if (cell != null) {
					final Object value = cell.getOtherValue();
					if (value instanceof String) {
						sb.append((String)value);
						return;
					}
				}
			}
			// Other cases, including a missing builder, a missing cell or a value that is not a
			// String, produce "#REF!".
			sb.append("#REF!");
		}
	}
	
	public NameToken(final byte[] data, final int offset, final int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}
	
	@Override
	public final EvalState getStyle() {
		return this.cachedValue;
	}
	
	@Override
	public final Object getValue() {
		// The whole backing array is returned, not just this token's slice.
		return this.data;
	}
	
	@Override
	public final boolean isSameAs(final Formattable formattable) {
		if (formattable.getIndex2() != 21) {
			return false;
		}
		final NameToken nameToken = (NameToken)formattable;
		if (this.length != nameToken.length) {
			return false;
		}
		// The same array and offset skip the byte loop; otherwise two slices of equal length match
		// only when every byte matches.
		if (this.data != nameToken.data || this.offset != nameToken.offset) {
			for (int length = this.length, i = 0; i < length; ++i) {
				if (this.data[this.offset + i] != nameToken.data[nameToken.offset + i]) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public final Object getCellValue(final ScriptCursor scriptCursor) {
		return this.getPrevious(scriptCursor).getValue();
	}
	
	@Override
	public final int getIndex2() {
		return 21;
	}
	
	@Override
	public final byte getCode() {
		return this.data[this.offset];
	}
	
	@Override
	public Formattable getPrevious(final ScriptCursor scriptCursor) {
		// A cached value is returned without reading the cursor again, so the first result holds
		// until setStyle installs another EvalState.
		if (this.cachedValue != null) {
			if (this.cachedValue.value != null) {
				return (Formattable)this.cachedValue.value;
			}
		}
		else {
			this.cachedValue = new EvalState();
		}
		final byte[] data = this.data;
		final int offset = this.offset;
		if (data[offset] == 24 && data[offset + 1] == 7) {
			final int n = ByteUtil.readShort(2 + offset, data) & 0xFFFF;
			// An index at or past the cursor's count resolves to the empty value, and that result is
			// cached as well.
			if (n < scriptCursor.row) {
				this.cachedValue.value = android.support.v4.media.e_2.cellResultAt(scriptCursor.body, n, this.data[this.offset + 4] & 0xFF & 0xFF, false, scriptCursor);
				return (Formattable)this.cachedValue.value;
			}
		}
		return (Formattable)(this.cachedValue.value = BlankValue.INSTANCE);
	}
	
	@Override
	public final void setDirty(final boolean b) {
		// Only creates the holder when it is absent; an existing cached value stays.
		if (this.cachedValue == null) {
			this.cachedValue = new EvalState();
		}
	}
	
	@Override
	public final boolean isChildOf(final ScriptCursor scriptCursor, final boolean b) {
		return true;
	}
	
	@Override
	public final boolean isSelected() {
		return false;
	}
	
	@Override
	public final void setStyle(final EvalState cachedValue) {
		this.cachedValue = cachedValue;
	}
}
