/*
 * Fixed-length bit sets with two layouts behind one abstract API: SmallBits packs up to 32 bits
 * into a single int, and IntArrayBits stores bit i in word i >> 5 at bit i & 31. create picks the
 * layout by length, and resize converts between the layouts by copying raw words. copyRange writes
 * straight into the other object's storage and casts it to the layout it expects, so the source
 * and target may be of different kinds. setRange takes a start and an exclusive end, while
 * copyRange and anyInRange take a start and a count; shiftWithin is the shared helper that moves
 * masked bits between offsets.
 */
package app.render;

import app.util.StringUtils;
import java.util.Arrays;

public abstract class BitArray
{
	public abstract int size();
	
	public abstract void setRange(int start, int end, boolean value);
	public abstract void copyRange(int start, BitArray other, int targetStart, int count);
	public abstract void set(int index, boolean value);
	public abstract boolean anyInRange(int start, int count);
	public abstract boolean get(int index);
	
	public abstract BitArray resize(int newSize);
	
	/**
	 * Lengths up to 32 fit in one int; 33 and above get an int array, so 33 bits take two words.
	 */
	public static BitArray create(int length)
	{
		if (length <= 32)
		{
			return new SmallBits(length);
		} else
		{
			return new IntArrayBits(length);
		}
	}
	
	// moves bits from offset "from" to offset "to"; right moves do not keep the sign bit
	public static int shiftWithin(int v, int from, int to)
	{
		// A left move is a plain shift, and any bits pushed past bit 31 are lost.
		if (from < to)
		{
			return v << (to - from);
		} else if (from > to)
		{
			// Shifting by one and clearing bit 31 first makes the rest of the move logical even
			// for a negative v: v = 0x80000000 moved from 31 to 0 gives 0x40000000 after the first
			// step and 1 after the shift by 30.
			return (v >> 1 & Integer.MAX_VALUE) >> from - to - 1;
		}
		return v;
	}
	
	/**
	 * Holds bit i at 1 << i of one int. The stored length is not used to mask anything, and Java
	 * masks shift counts, so an index of 32 or more lands on bit index & 31.
	 */
	public static final class SmallBits extends BitArray
	{
		public SmallBits(int length)
		{
			this.length = length;
		}
		
		/**
		 * Packs bits[0..length-1] with the running mask m, so bits[0] becomes the lowest bit; the
		 * stored length is capped at 32.
		 */
		public SmallBits(boolean[] bits, int length)
		{
			this.length = Math.min(length, 32);
			int end = 0 + length;
			int i = 0, m = 1;
			for (; i < end; i++, m <<= 1)
			{
				if (bits[i])
				{
					this.bits |= m;
				}
			}
		}
		
		@Override
		public int size()
		{
			return length;
		}
		
		@Override
		public void setRange(int start, int end, boolean value)
		{
			// Java reduces -1 << 32 to -1, so the general mask below would be empty for a full
			// word; setting the word here first lets the next line leave it unchanged.
			if (start == 0 && end == 32)
			{
				bits = value ? -1 : 0;
			}
			// end is exclusive: start 3 and end 5 build ~(-1 << 2) << 3 = 0b11000, which is then
			// ORed in or cleared.
			bits = value ? (~(-1 << end - start) << start) | bits : ~(~(-1 << end - start) << start) & bits;
		}
		
		@Override
		public void copyRange(int start, BitArray other, int targetStart, int count)
		{
			// Copies count bits from start in this word to targetStart in other; targetBit is the
			// position inside the target's word.
			int targetBit = targetStart & 0x1f;
			if (targetBit + count <= 32)
			{
				// A count of 32 needs -1 directly, since -1 << 32 is still -1 and its complement
				// would be an empty mask.
				int mask = count != 32 ? ~(-1 << count) : -1;
				// A SmallBits target is written in place: its span is cleared, then the masked
				// source bits are moved from start to targetStart.
				if (targetStart < 32 && other instanceof SmallBits)
				{
					SmallBits target = (SmallBits)other;
					target.bits &= ~(mask << targetStart);
					target.bits |= shiftWithin(bits & (mask << start), start, targetStart);
					return;
				}
				// Any other target is cast to IntArrayBits, and only word targetStart >> 5
				// changes.
				IntArrayBits target = (IntArrayBits)other;
				target.words[targetStart >> 0x5] &= ~(mask << targetBit);
				target.words[targetStart >> 0x5] |= shiftWithin(bits & (mask << start), start, targetBit);
				return;
			}
			// the target range spans two words
			IntArrayBits target = (IntArrayBits)other;
			int index = targetStart >> 0x5;
			int lower = 32 - targetBit;  //bit count going into the first word
			// The lower source bits are shifted down to 0 and then up to targetBit. Because lower
			// + targetBit = 32, any sign bits that >> smears in drop off the top, and the target's
			// bits below targetBit are kept.
			target.words[index] = (~(-1 << lower) << start & bits) >> start << targetBit | target.words[index] & ~(-1 << targetBit);
			int shift = lower + start;
			// Example: start 2, count 30 and targetStart 40 give targetBit 8, lower 24 and shift
			// 26. Source bits 2..25 land in bits 8..31 of word 1, bits 26..31 land in bits 0..5 of
			// word 2, and upperMask keeps word 2's higher bits.
			int upperMask = -1 << count - lower;
			target.words[index + 1] = shiftWithin(~upperMask << shift & bits, shift, 0) | target.words[index + 1] & upperMask;
		}
		
		@Override
		public void set(int index, boolean value)
		{
			bits = value ? (1 << index) | bits : ~(1 << index) & bits;
		}
		
		@Override
		public boolean anyInRange(int start, int length)
		{
			// The length parameter hides the field here. A full 32-bit span simply tests bits;
			// otherwise start 3 and length 2 test the mask 0b11000.
			return ((length == 32 ? bits : ~(-1 << length) << start) & bits) != 0;
		}
		
		@Override
		public boolean get(int index)
		{
			return ((1 << index) & bits) != 0;
		}
		
		@Override
		public BitArray resize(int newSize)
		{
			// The int becomes word 0 of the new array or the new single word as it is; bits at or
			// above newSize are carried over unmasked.
			if (newSize > 32)
			{
				IntArrayBits result = new IntArrayBits(newSize);
				result.words[0] = bits;
				return result;
			} else
			{
				SmallBits result = new SmallBits(newSize);
				result.bits = bits;
				return result;
			}
		}
		
		@Override
		public String toString()
		{
			// Prints the length and the word in upper-case hex, for example 5:1F.
			return length + ":" + Integer.toHexString(bits).toUpperCase();
		}
		
		public int bits;
		public final int length;
	}
	
	/**
	 * Bit i lives in words[i >> 5] at bit i & 31. The word count is the length rounded up to whole
	 * words, so length 33 gives two words and length 0 gives none.
	 */
	public static final class IntArrayBits extends BitArray
	{
		public IntArrayBits(int length)
		{
			this.length = length;
			words = new int[(length + 0x1f) >> 0x5];
		}
		
		@Override
		public int size()
		{
			return length;
		}
		
		@Override
		public void setRange(int start, int end, boolean value)
		{
			// s and e are the first and last words touched, and end - 1 is used because end is
			// exclusive. Example: start 30 and end 70 give s 0 and e 2, so the range covers bits
			// 30..31 of word 0, all of word 1 and bits 0..5 of word 2.
			int s = start >> 0x5, e = (end - 1) >> 0x5;
			if (s == e)
			{
				// 1 << 32 evaluates to 1, so a full 32-bit span takes -1 directly.
				int mask = end - start == 32 ? -1 : (1 << (end - start)) - 1;
				if (value)
				{
					words[s] |= mask << (start & 0x1f);
				} else
				{
					words[s] &= ~(mask << (start & 0x1f));
				}
				return;
			}
			if (value)
			{
				words[s] |= -1 << (start & 0x1f);
			} else
			{
				words[s] &= ~(-1 << (start & 0x1f));
			}
			if (s + 1 < e)
			{
				Arrays.fill(words, s + 1, e, value ? -1 : 0);
			}
			// end & 31 of 0 means the range ends on a word boundary, so the whole last word is in
			// range.
			int endMask = (end & 0x1f) == 0 ? -1 : (1 << (end & 0x1f)) - 1;
			if (value)
			{
				words[e] |= endMask;
			} else
			{
				words[e] &= ~endMask;
			}
		}
		
		@Override
		public void copyRange(int start, BitArray other, int targetStart, int count)
		{
			int srcBit = start & 0x1f;  //bit offset inside the source word
			// A small target whose span stays below bit 32 takes its bits from one or two source
			// words.
			if (targetStart + count <= 32 && other instanceof SmallBits)
			{
				SmallBits target = (SmallBits)other;
				target.bits &= ~((count == 32 ? -1 : ~(-1 << count)) << targetStart);
				if (srcBit + count <= 32)
				{
					target.bits |= shiftWithin(words[start >> 0x5] & (count != 32 ? ~(-1 << count) : -1) << srcBit, srcBit, targetStart);
				} else
				{
					// The source span crosses a word, so the top lower bits of word index go first
					// and the next word's low count - lower bits are placed right after them.
					int index = start >> 0x5;
					int lower = 32 - srcBit;
					target.bits |= shiftWithin(words[index] & -1 << srcBit, srcBit, targetStart);
					target.bits |= (words[index + 1] & ~(-1 << count - lower)) << targetStart + lower;
				}
				return;
			}
			int targetBit = targetStart & 0x1f;  //bit offset inside the target word
			int targetIndex = targetStart >> 0x5;
			int index = start >> 0x5;
			IntArrayBits target = (IntArrayBits)other;
			// With the same offset in both words the bits need no shifting, so after the first
			// partial word whole words are copied directly.
			if (srcBit == targetBit)
			{
				if (srcBit + count <= 32)
				{
					int mask = (count != 32 ? ~(-1 << count) : -1) << srcBit;
					target.words[targetIndex] &= ~mask;
					target.words[targetIndex] |= mask & words[index];
					return;
				}
				int mask = -1 << srcBit;
				target.words[targetIndex] &= ~mask;
				target.words[targetIndex] |= mask & words[index];
				targetIndex++;
				index++;
				// rest counts the bits left after the first partial word. Whole words are copied
				// while 32 or more remain, and the last rest bits are merged in while the target's
				// higher bits are kept.
				int rest = count - (32 - srcBit);
				for (; rest >= 32; rest -= 32, targetIndex++, index++)
				{
					target.words[targetIndex] = words[index];
				}
				if (rest == 0)
				{
					return;
				}
				target.words[targetIndex] &= -1 << rest;
				target.words[targetIndex] |= ~(-1 << rest) & words[index];
				return;
			}
			// The offsets differ but the target span fits in one word: it is cleared, then bits
			// are shifted in from one or two source words as in the small-target case.
			if (targetBit + count <= 32)
			{
				target.words[targetIndex] &= ~((count == 32 ? -1 : ~(-1 << count)) << targetBit);
				if (srcBit + count <= 32)
				{
					target.words[targetIndex] |= shiftWithin(words[index] & (count != 32 ? ~(-1 << count) : -1) << srcBit, srcBit, targetBit);
					return;
				}
				target.words[targetIndex] |= shiftWithin(words[index] & -1 << srcBit, srcBit, targetBit);
				int lower = 32 - srcBit;
				target.words[targetIndex] |= (words[index + 1] & ~(-1 << count - lower)) << targetBit + lower;
				return;
			}
			// The target span crosses a word, so only the target's bits below targetBit are kept
			// before merging.
			target.words[targetIndex] &= ~(-1 << targetBit);
			if (srcBit + count <= 32)
			{
				// Only 32 - targetBit source bits are kept, so the final << targetBit drops any
				// sign bits that >> smears in.
				target.words[targetIndex] |= (words[index] & (targetBit == 0 ? -1 : ~(-1 << 32 - targetBit)) << srcBit) >> srcBit << targetBit;
				// Example: start 0, count 20 and targetStart 20 give srcBit 0, targetBit 20, lower
				// 12 and shift 12. Source bits 0..11 fill bits 20..31, and bits 12..19 go to bits
				// 0..7 of the next word.
				int lower = 32 - targetBit;  //bit count going into the first target word
				int shift = srcBit + lower;
				targetIndex++;
				int upperMask = -1 << count - lower;
				target.words[targetIndex] &= upperMask;
				target.words[targetIndex] |= shiftWithin(words[index] & ~upperMask << shift, shift, 0);
				return;
			}
			// The remaining case, where the source span also crosses a word at a different offset,
			// copies one bit at a time through get and set.
			for (int i = 0; i < count; i++)
			{
				other.set(targetStart + i, get(start + i));
			}
		}
		
		@Override
		public void set(int index, boolean value)
		{
			if (value)
			{
				words[index >> 0x5] |= 1 << (index & 0x1f);
			} else
			{
				words[index >> 0x5] &= ~(1 << (index & 0x1f));
			}
		}
		
		@Override
		public boolean anyInRange(int start, int length)
		{
			// A span inside one word needs only a single masked test.
			if ((start & 0x1f) + length <= 32)
			{
				if (length == 32)
				{
					return words[start >> 0x5] != 0;
				}
				return (words[start >> 0x5] & ~(-1 << length) << (start & 0x1f)) != 0;
			}
			if ((start & 0x1f) == 0)
			{
				if (words[start >> 0x5] != 0) return true;
			} else
			{
				if ((words[start >> 0x5] & ~(-1 << 32 - (start & 0x1f)) << (start & 0x1f)) != 0) return true;
			}
			// After the first partial word, rest counts the bits still to check and start is
			// reused as a word index.
			int rest = length - (32 - (start & 0x1f));
			start = (start >> 5) + 1;
			for (; rest >= 32; rest -= 32, start++)
			{
				if (words[start] != 0) return true;
			}
			if (rest == 0) return false;
			return (words[start] & ~(-1 << rest)) != 0;
		}
		
		@Override
		public boolean get(int index)
		{
			return (words[index >> 0x5] & 1 << (index & 0x1f)) != 0;
		}
		
		@Override
		public BitArray resize(int newSize)
		{
			if (newSize > 32)
			{
				IntArrayBits result = new IntArrayBits(newSize);
				// Copies the words that hold min(length, newSize) bits; when growing, the new
				// words stay zero.
				System.arraycopy(words, 0, result.words, 0, (Math.min(length, newSize) + 0x1f) >> 0x5);
				return result;
			} else
			{
				SmallBits result = new SmallBits(newSize);
				// Shrinking to 32 or fewer bits keeps only word 0, unmasked.
				result.bits = words[0];
				return result;
			}
		}
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder(32).append(length).append(":{");
			for (int i = 0; i < (length + 0x1f) >> 0x5; i++)
			{
				sb.append(Integer.toHexString(words[i]).toUpperCase()).append(',');
			}
			// The trailing comma is replaced by the closing brace, giving for example 40:{FF,1}.
			sb.setCharAt(sb.length() - 1, '}');
			return StringUtils.finish(sb);
		}
		
		public final int[] words;
		public final int length;
	}
}
