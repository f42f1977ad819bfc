/*
 * Packs chart settings into fixed-size records. Each constructor picks a type code, a length and a
 * byte payload from kind, a group or a null-value area, and encode then overwrites parts of that
 * payload from an axis. Both switch on kind, so the kind given at construction decides the layout
 * encode fills: for kind 6 that is five 8-byte doubles and a flag byte, and for other kinds 16-bit
 * fields and flags in bytes 0 to 6.
 */
package app.render;

import app.util.ByteUtil;

/**
 * Builds one fixed-size chart record whose type code, length and default payload depend on the
 * kind passed in; kind keeps it so encode knows which byte layout to fill.
 */
public final class ChartRecord extends SizedRecord{
	public final int kind;
	public ChartRecord(int kind) {
		this.kind = kind;
		switch(this.kind)
		{
		default:
			this.type = (short) 146;
			this.length = (short) 226;
			break;
		case 3:
			this.type = (short) 2050;
			break;
		case 4:
			this.type = (short) 520;
			this.data = new byte[this.length=16];
			break;
		case 7:
			this.type = (short) 4128;
			this.data = new byte[this.length=8];
			// Bytes 0, 2, 4 and 6 start at 1, so in encode's default branch bit 0 of byte 6 stays
			// set unless the axis is disabled.
			this.data[0 ] = 1;this.data[2 ] = 1;
			this.data[4 ] = 1;this.data[6 ] = 1;
			break;
		case 6:
			this.type = (short) 4127;
			this.data = new byte[this.length=42];
			// Byte 40 starts at 31, bits 0 to 4 set. Encode clears one bit for each fixed value:
			// bit 0 for the minimum, 1 for the maximum, 2 for the major unit, 3 for the minor unit
			// and 4 for the crossing value.
			this.data[40] = 31;this.data[41] = 1;
			break;
		case 8:
			this.type = (short) 2215;
			break;
		}
	}

	/**
	 * Kind 6 writes doubles at offsets 0, 8, 16, 24 and 32 with flags in byte 40; any other kind
	 * needs at least seven data bytes.
	 */
	public final void encode(AnchorGuide axis) {
		switch(this.kind)
		{
		case 6:
			try
			{
			if(!axis.autoMin)
			{
				double xv= axis.min instanceof Double?
						(Double)axis.min:StreamCopier.toSerial((ControlPoint) axis.min);
				// A log axis stores the exponent rounded down: 0.05 gives -1.30 and stores -2, and
				// 500 gives 2.70 and stores 2.
				if(axis.logScale) {
					// the minimum is rounded outwards to a whole power of ten
					if(!(xv>0)) throw new IllegalArgumentException();
					double s = Math.log10(xv);
					boolean sgn = s>=0;s = Math.abs(s);
					if(!sgn) {double fl = (int)Math.floor(s);
						xv = -(fl!=s?fl+1:fl);} else xv = (int)Math.floor(s);}
				System.arraycopy(ByteUtil.doubleToBytes(xv), 0, this.data, 0, 8);
				this.data[40] &= 0xfe;}
			if(!axis.autoMax)
			{
				double yv= axis.max instanceof Double?
						(Double)axis.max:StreamCopier.toSerial((ControlPoint) axis.max);
				// Here the exponent is rounded up: 500 stores 3, and 0.05 stores -1.
				if(axis.logScale) {
					// the maximum is rounded outwards to a whole power of ten
					if(!(yv>0)) throw new IllegalArgumentException();
					double s = Math.log10(yv);
					boolean sgn = s>=0;s = Math.abs(s);
					if(sgn) {yv = (int)Math.floor(s);
						if(yv!=s)yv+=1;} else yv = -(double)(int)Math.floor(s);}
				System.arraycopy(ByteUtil.doubleToBytes(yv), 0, this.data, 8, 8);
				this.data[40] &= 0xfd;}
			if(!axis.autoMajorUnit)
			{
				double minv=axis.majorUnit;
				// Units get plain log10 without rounding, so a major unit of 10 is stored as 1.
				if(axis.logScale)minv = Math.log10(minv);
				System.arraycopy(ByteUtil.doubleToBytes(minv), 0, this.data, 16, 8);
				this.data[40] &= 0xfb;}
			if(!axis.autoMinorUnit)
			{
				double maxv=axis.minorUnit;
				if(axis.logScale)maxv = Math.log10(maxv);
				System.arraycopy(ByteUtil.doubleToBytes(maxv), 0, this.data, 24, 8);
				this.data[40] &= 0xf7;}
			// Only crossing type 3 stores a value and clears bit 4; type 1 sets bit 7 instead.
			switch(axis.crossesType)
			{
			case 3:
				double milv=axis.crossesValue;
				if(axis.logScale)milv = Math.log10(milv);
				System.arraycopy(ByteUtil.doubleToBytes(milv), 0, this.data, 32, 8);
				this.data[40] &= 0xef;break;
			case 1:
				this.data[40] |= 0x80;
			}
			if(axis.logScale)this.data[40] |= 0x20;
			if(axis.reverse)this.data[40] |= 0x40;
			}
			catch(Exception ex)
			{
				// A zero or negative fixed minimum or maximum on a log axis, or a cast on the value
				// that fails, throws above; any exception here is reported as this one message.
				throw rethrow(new Exception("Negative or zero values cannot be plotted correctly on log charts.", ex));
			}
			break;
		default:
			// The crossing value is cast to int before it is written, so any fraction is dropped;
			// crossMode 2 skips it.
			if(axis.crossesType==1)this.data[6] |= 2;
			else if(axis.crossesType==3&&axis.crossMode!=2)
				System.arraycopy(ByteUtil.shortToBytes((int)axis.crossesValue), 0, this.data, 0, 2);
			System.arraycopy(ByteUtil.shortToBytes(axis.heightCode), 0, this.data, 2, 2);
			System.arraycopy(ByteUtil.shortToBytes(axis.markInterval), 0, this.data, 4, 2);
			if(axis.reverse)this.data[6] |= 4;
			if(!axis.enabled)this.data[6] &= 0xfe;
			break;
		}
	}

	public ChartRecord(int kind, ChartGroup dc) {
		this.kind = kind;
		switch(this.kind)
		{
		case 2:
			this.type = (short) 4160;
			this.length = (short) 4;
			this.data = new byte[4];
			if(dc.showDivider)this.data[0 ] = 1;
			if(dc.hasShadow)this.data[0] |= 2;
			this.data[2] = 18;
			break;
		default:
			this.type = (short) 4121;
			this.length = (short) 6;
			this.data = new byte[6];
			System.arraycopy(ByteUtil.shortToBytes(dc.startColumn), 0, this.data, 0, 2);
			System.arraycopy(ByteUtil.shortToBytes(dc.startRow), 0, this.data, 2, 2);
			this.data[4 ] = 2;
			// Byte 4 starts at 2, or 3 with a shadow, and loses bit 1 when leader lines are
			// hidden: shadow with hidden lines gives 1.
			if(dc.hasShadow)this.data[4] = 3;
			if(!dc.showLeaderLines)this.data[4] &= 0xfd;
			break;
		}
	}

	/**
	 * Rows are written as 16-bit values, but columns only as single bytes, so the cast keeps only
	 * the low 8 bits of a column.
	 */
	public ChartRecord(NullValue nv) {
		this.kind = 5;
		this.type = (short) 566;
		this.data = new byte[16];
		this.length = (short) 16;
		CellArea r = nv.ref;
		System.arraycopy(ByteUtil.shortToBytes(r.startRow), 0,this.data, 0, 2);
		System.arraycopy(ByteUtil.shortToBytes(r.endRow), 0,this.data, 2, 2);
		this.data[4] = (byte) r.startColumn;
		this.data[5] = (byte) r.endColumn;
		this.data[6] = 0;
		System.arraycopy(ByteUtil.shortToBytes(0), 0, this.data, 8 	 , 2);
		System.arraycopy(ByteUtil.shortToBytes(0), 0, this.data, 8+2, 2);
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception leave undeclared; nothing is ever
		// returned.
		throw (T) thrown;
	}

}
