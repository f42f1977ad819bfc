package pdf;

import java.util.Comparator;

public final class CaseInsensitiveComparator implements Comparator
{
	public static final CaseInsensitiveComparator INSTANCE = new CaseInsensitiveComparator();

	/**
	 * Compares two strings lexicographically, ignoring character case.
	 * 
	 * @param a First string.
	 * @param b Second string.
	 * @return Comparison result.
	 */
	@Override
	public int compare(Object a, Object b)
	{
		// Identical references, including two nulls, are equal; otherwise null sorts first.
		if (a == b)
			return 0;

		if (a == null)
			return -1;

		if (b == null)
			return 1;

		String str1 = (String) a;
		String str2 = (String) b;
		int len1 = str1.length();
		int len2 = str2.length();
		int i = 0;
		int j = 0;

		while (i < len1 && j < len2)
		{
			int ch1 = (int) str1.charAt(i);
			int ch2 = (int) str2.charAt(j);

			// Shortcut for ASCII chars.
			if ((ch1 | ch2) <= 127)
			{
				if (ch1 >= 'a' && ch1 <= 'z')
					ch1 = ch1 ^ 32;

				if (ch2 >= 'a' && ch2 <= 'z')
					ch2 = ch2 ^ 32;

				if (ch1 != ch2)
					return ch1 - ch2;
			}
			else if (ch1 != ch2)
			{
				// Perform additional non-ASCII case insensitive check.
				char upper1 = Character.toUpperCase((char) ch1);
				char upper2 = Character.toUpperCase((char) ch2);

				if (upper1 != upper2)
				{
					char lower1 = Character.toLowerCase(upper1);
					char lower2 = Character.toLowerCase(upper2);

					if (lower1 != lower2)
						return lower1 - lower2;
				}
			}

			++i;
			++j;
		}

		// When one string is a prefix of the other, the shorter one sorts first.
		return len1 - len2;
	}
}
