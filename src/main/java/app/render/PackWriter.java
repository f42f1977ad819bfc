/*
 * Serializes a list of string slots into records of at most 8228 bytes, then writes an index into
 * them. attach must run first to take the list, its count and capacity, and the sampling interval.
 * writeTo fills the shared buffer through writeEntry, which calls flushBuffer whenever a record is
 * full and continues in records marked 60. Afterwards the sampled positions go out as index
 * packets.
 */
package app.render;

import static app.util.ByteUtil.intBytes;
import static app.util.ByteUtil.longBytes;
import static app.util.ByteUtil.shortBytes;
import static java.lang.System.arraycopy;

import java.util.ArrayList;
import app.chart3.AxisLayout;
import app.util.StringUtils;
import app.geometry.BoundsMath;
import app.regex.PatternMatcher;

public final class PackWriter extends SizedRecord {
	public RecordList2 source;
	public long interval;
	public long capacity = 0;
	public int count = 0;
	public PackEntry currentEntry;
	public ArrayList entries;
	public PatternMatcher regex;
	/**
	 * Next free byte in data; bytes 0 to 3 are the record header.
	 */
	public int bufferPos;

	public PackWriter() {
		super();
		type = (short) 0xfc;
		length = (short) 8;
		entries = new ArrayList();
		// Any character outside 7-bit ASCII makes a string UTF-16, with flag bit 1.
		regex = new PatternMatcher("[^\\x00-\\x7f]+");
	}

	public final void attach(final RecordList2 source) {
		this.source = source;
		count = source.size();
		capacity = source.getOffset();
		// Compared as unsigned 32 bits; capacity is raised to at least count.
		if ((capacity & 0xffffffffL) < count) {
			capacity = count;
		}
		// Every interval-th string is indexed: 2000 strings give 2000/128+1 = 16, while 100
		// strings give 1, which is raised to 8.
		interval = Math.max(count / 128 + 1, 8);
	}

	@Override
	public final void writeTo(final TaggedWrapper writer) {
		// 4 header bytes plus 8224 of payload; flushBuffer fills in bytes 2 and 3.
		data = new byte[8228];
		data[0] = (byte) 0xfc;
		bufferPos = 4;
		arraycopy(longBytes(capacity), 0, data, bufferPos, 4);
		arraycopy(intBytes(count), 0, data, bufferPos + 4, 4);
		bufferPos += 8;
		for (int i = 0; i < count; i++) {
			final SlotBase string = source.get(i);
			// With interval 8, strings 0, 8, 16 and so on are indexed.
			boolean flag = (i % (interval & 0xffffffffL)) == 0;
			this.writeEntry(string, flag, writer);
			if (flag) {
				AxisLayout.addTo(currentEntry, entries);
			}
		}
		this.flushBuffer(writer);
		data = null;
		source = null;
		final SizedRecord packet = new Packet();
		final int size = entries.size();
		// Each index entry takes 8 bytes after a 2-byte start, so up to 1027 entries fit one
		// packet.
		final int num = size * 8 + 2;
		if (num <= 8224) {
			packet.data = new byte[num];
			packet.data[0] = 8;
			int num3 = 2;
			for (int i = 0; i < size; i++) {
				final PackEntry entry = (PackEntry) entries.get(i);
				arraycopy(longBytes(entry.offset), 0, packet.data, num3, 4);
				num3 = android.support.v4.media.d_2.e(num3,
						4,
						intBytes(entry.bufferPos),
						0,
						packet.data,
						2,
						num3,
						8);
			}
			writer.writeShort(packet.type);
			writer.writeUnsignedShort(num);
			writer.writeBytes(packet.data.length, packet.data);
		} else {
			int num3 = 0;
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					packet.data = new byte[8216];
					packet.data[0] = 8;
					num3 = 2;
				} else if (i % 1027 == 0) {
					// the index is split into packets of 1027 entries
					writer.writeShort(packet.type);
					writer.writeUnsignedShort(packet.data.length);
					writer.writeBytes(packet.data.length, packet.data);
					// The last packet fits the entries left: 1500 entries leave 473 at i = 1027,
					// giving 3786 bytes.
					final int num4 = (size - i) * 8 + 2;
					if (num4 > 8224) {
						packet.data = new byte[8216];
						packet.data[0] = 8;
					} else {
						packet.data = new byte[num4];
						packet.data[0] = 8;
					}
					num3 = 2;
				}
				final PackEntry entry = (PackEntry) entries.get(i);
				arraycopy(longBytes(entry.offset), 0, packet.data, num3, 4);
				num3 = android.support.v4.media.d_2.e(num3,
						4,
						intBytes(entry.bufferPos),
						0,
						packet.data,
						2,
						num3,
						8);
			}
			if (num3 != 2) {
				writer.writeShort(packet.type);
				writer.writeUnsignedShort(packet.data.length);
				writer.writeBytes(packet.data.length, packet.data);
			}
		}
		entries.clear();
		entries = null;
		count = 0;
		bufferPos = 0;
		capacity = 0;
	}

	/**
	 * Appends one string as a 2-byte character count, a flag byte, an optional 2-byte run count
	 * and an optional 4-byte extra-data length, then the text, runs and extra data; flag bit 4
	 * marks extra data and bit 8 marks runs.
	 */
	public final void writeEntry(final SlotBase stringElement,
			final boolean flag,
			final TaggedWrapper writer) {
		final int length;
		byte[] array;
		int num;
		byte b;
		byte[] tableData = null;
		byte[] array2 = null;
		if (stringElement == null) {
			array = new byte[] { 114 };
			length = 1;
			num = 3;
			b = 0;
		} else {
			String s = stringElement.text;
			// Cut to 32767 characters so the count fits the 2-byte field.
			if (s.length() > 32767) {
				s = s.substring(0, 32767);
			}
			length = s.length();
			num = 3;
			b = 0;
			if (stringElement.isNameTable()) {
				final NameTableReader stringNamed = (NameTableReader) stringElement;
				// Built once and cached in stringNamed.data; an empty range list leaves it null,
				// so it is rebuilt on each call.
				if (stringNamed.data == null) {
					final ChartCell labelRanges = stringNamed.table;
					if (labelRanges == null) {
						array2 = null;
					} else {
						stringNamed.text.getClass();
						byte[] data = null;
						if (labelRanges.data.size() != 0) {
							int n = labelRanges.data.size() * 6 + 14;
							final StringBuilder sb = new StringBuilder();
							for (int i = 0; i < labelRanges.data.size(); ++i) {
								sb.append(
										labelRanges.data.getRange(i).label);
								n = BoundsMath.advance(
										labelRanges.data.getRange(i).label, 2, n);
							}
							data = new byte[n];
							data[0] = 1;
							// Layout: byte 0 is 1, bytes 2-3 hold the size minus 4, 4-5 the index,
							// 6 the weight, 8-9 the range count, and 10-13 the joined label length
							// twice; the UTF-16 labels start at byte 14.
							arraycopy(
									intBytes(data.length - 4),
									0,
									data, 2, 2);
							arraycopy(intBytes(labelRanges.index),
									0,
									data,
									4,
									2);
							data[6] = labelRanges.weight;
							arraycopy(intBytes(labelRanges.data.size()),
									0,
									data,
									8,
									2);
							arraycopy(intBytes(sb.length()),
									0,
									data,
									10,
									2);
							arraycopy(intBytes(sb.length()),
									0,
									data,
									12,
									2);
							arraycopy(ByteCodec.utf16().encode(
									StringUtils.toText(sb)),
									0,
									data,
									14,
									sb.length() * 2);
							// Then 6 bytes per range: the label's character offset in the joined
							// text, first, and last + first - 1; labels ab and cde get offsets 0
							// and 2.
							int n2 = sb.length() * 2 + 14;
							int n3 = 0;
							for (int j = 0; j < labelRanges.data.size(); ++j) {
								final NamedRange labelRange = labelRanges.data.getRange(j);
								arraycopy(intBytes(n3),
										0,
										data,
										n2,
										2);
								arraycopy(intBytes(labelRange.first),
										0,
										data,
										n2 + 2,
										2);
								arraycopy(
										intBytes(
												labelRange.last + labelRange.first
														- 1),
										0,
										data,
										n2 + 4,
										2);
								n3 += labelRange.label.length();
								n2 += 6;
							}
						}
						stringNamed.data = data;
						array2 = stringNamed.data;
					}
				} else {
					array2 = stringNamed.data;
				}
				// num is the header size needed: 3 bytes, plus 4 with extra data and 2 with runs.
				if (array2 != null) {
					num = 7;
					b = 4;
				} else {
					num = 3;
					b = 0;
				}
				if (stringElement.isBounded()) {
					b |= 0x8;
					num += 2;
					tableData = stringNamed.string_properties;
				}
			} else if (stringElement.isBounded()) {
				num = 5;
				tableData = ((TextRunTable) stringElement).string_properties;
				b = 8;
			} else {
				num = 3;
			}
			if (this.regex.match(s).matched) {
				if (s.length() == 1) {
					array = shortBytes((short) s.charAt(0));
				} else {
					array = ByteCodec.utf16().encode(s);
				}
				b |= 0x1;
			} else {
				array = ByteCodec.ascii().encode(s);
			}
		}
		// A header that would not fit starts a new record marked 60.
		if (bufferPos + num >= data.length) {
			flushBuffer(writer);
			data[0] = 60;
			bufferPos = 4;
		}
		// Taken after any flush, so the entry points at this string's header both in the stream
		// and in the record.
		if (flag) {
			currentEntry = new PackEntry();
			currentEntry.offset = writer.size() + bufferPos;
			currentEntry.bufferPos = bufferPos;
		}
		if (array2 != null) {
			int num6 = array.length + 3;
			if (tableData != null) {
				num6 = num6 + tableData.length + 2;
			}
			if (bufferPos + (num6 + 4 + array2.length) > data.length) {
				flushBuffer(writer);
				data[0] = 60;
				bufferPos = 4;
			}
		}
		arraycopy(intBytes(length), 0, data, bufferPos, 2);
		bufferPos += 2;
		data[bufferPos++] = b;
		if (tableData != null) {
			arraycopy(intBytes(tableData.length / 4), 0, data, bufferPos, 2);
			bufferPos += 2;
		}
		if (array2 != null) {
			arraycopy(intBytes(array2.length), 0, data, bufferPos, 4);
			bufferPos += 4;
		}
		if (bufferPos + array.length > data.length) {
			// Overflowing text fills the record; each continuation starts with an option byte at
			// offset 4 (0 for 8-bit, 1 for UTF-16), with the text from offset 5.
			int n4 = data.length - bufferPos;
			// true for 8-bit text, which may be split at any byte
			boolean b2 = (b & 0x1) == 0x0;
			int n5;
			if (b2) {
				arraycopy(array, 0, data, bufferPos, n4);
				bufferPos += n4;
				flushBuffer(writer);
				data[0] = 60;
				bufferPos = 4;
				n5 = array.length - n4;
				while (n5 + 1 > 8224) {
					data[4] = 0;
					arraycopy(array, n4, data, 5, 8223);
					n5 -= 8223;
					n4 += 8223;
					bufferPos = 8228;
					flushBuffer(writer);
				}
				data[4] = 0;
				arraycopy(array, n4, data, 5, n5);
				bufferPos = n5 + 5;
			} else {
				// UTF-16 is split on an even byte count so no character is cut: 7 bytes left means
				// 6 are copied.
				if (n4 % 2 == 1) {
					--n4;
				}
				arraycopy(array, 0, data, bufferPos, n4);
				bufferPos += n4;
				flushBuffer(writer);
				data[0] = 60;
				bufferPos = 4;
				n5 = array.length - n4;
				while (n5 + 2 > 8224) {
					data[4] = 1;
					arraycopy(array, n4, data, 5, 8222);
					n5 -= 8222;
					n4 += 8222;
					bufferPos = 8227;
					flushBuffer(writer);
				}
				data[4] = 1;
				arraycopy(array, n4, data, 5, n5);
				bufferPos = n5 + 5;
			}
		} else {
			arraycopy(array, 0, data, bufferPos, array.length);
			bufferPos += array.length;
		}
		if (tableData != null) {
			if (bufferPos + tableData.length > data.length) {
				// Runs split only on 4-byte boundaries: with 10 bytes left, 8 are copied.
				int n4 = (data.length - bufferPos) / 4 * 4;
				if (n4 != 0) {
					arraycopy(tableData, 0, data, bufferPos, n4);
					bufferPos += n4;
					flushBuffer(writer);
					data[0] = 60;
					arraycopy(tableData, n4, data, 4, tableData.length - n4);
					bufferPos = tableData.length - n4 + 4;
				} else {
					flushBuffer(writer);
					data[0] = 60;
					arraycopy(tableData, 0, data, 4, tableData.length);
					bufferPos = tableData.length + 4;
				}
			} else {
				arraycopy(tableData, 0, data, bufferPos, tableData.length);
				bufferPos += tableData.length;
			}
		}
		if (array2 != null) {
			if (bufferPos + array2.length > data.length) {
				// Extra data splits at any byte; continuations carry it from offset 4, up to 8224
				// bytes each.
				int n4 = data.length - bufferPos;
				arraycopy(array2, 0, data, bufferPos, n4);
				bufferPos += n4;
				flushBuffer(writer);
				data[0] = 60;
				int n5;
				bufferPos = 4;
				for (n5 = array2.length - n4; n5 > 8224; n5 -= 8224) {
					arraycopy(array2, n4, data, 4, 8224);
					n4 += 8224;
					bufferPos = 8228;
					flushBuffer(writer);
				}
				arraycopy(array2, n4, data, 4, n5);
				bufferPos = n5 + 4;
			} else {
				arraycopy(array2, 0, data, bufferPos, array2.length);
				bufferPos += array2.length;
			}
		}
	}

	/**
	 * Writes bytes 0 to bufferPos-1 with the length bufferPos-4 in bytes 2-3; bufferPos is left as
	 * is, so callers that keep writing set it again and mark the next record 60.
	 */
	public final void flushBuffer(final TaggedWrapper writer) {
		final byte[] bytes = intBytes(bufferPos - 4);
		arraycopy(bytes, 0, data, 2, 2);
		writer.writeBytes(bufferPos, data);
	}
}
