package app.render;

import app.collect.ListOps;
import app.compare.Collation;
import app.text.StringHelper;
import app.util.AppUtils;
import java.util.ArrayList;

public final class RowList
extends ItemList
{
	public RowList()
	{
		super(0);
	}

	public RowList(int capacity)
	{
		super(0);
	}

	public static int[] findOrAddName(Workbook2 workbook, String s)
	{
		String[] atrArray = StringHelper.split('!', s);
		String theString = atrArray[0];
		String two = atrArray[1];
		if (two.charAt(0) == '\'')
			two = androidx.activity.n_2.e(two, 2, 1, 1);

		RowList links = workbook.definedNameGroups;
		ExternalLink link;
		int fragment1;

		// A numeric index in brackets points directly at an existing entry
		if ((theString != null && theString.length() > 2 && theString.charAt(0) == '[' && androidx.fragment.app.b1_2.f(theString, 1) == ']' && DoubleFormatter.isValidFloatFormat(theString.substring(1, -2 + theString.length() + 1))))
		{
			int indexXti = AppUtils.parseIntLenient(theString.substring(1, -2 + theString.length() + 1));
			link = links.getEntry(indexXti);
			fragment1 = workbook.nameIndexes.lookup(indexXti, 65534, 65534);
		}
		else
		{
			String[] fragments = StringHelper.split('|', theString);
			int indexXti = 0;
			while (true)
			{
				if (indexXti < links.count())
				{
					ExternalLink entry = links.getEntry(indexXti);
					if (entry.type == 3 || entry.type == 4)
					{
						atrArray = entry.nameParts();
						if (StringHelper.textEquals(atrArray[0], fragments[0]) && StringHelper.textEquals(atrArray[1], fragments[1]))
							break;
					}
					++indexXti;
					continue;
				}
				indexXti = -1;
				break;
			}

			if (indexXti == -1)
			{
				link = new ExternalLink(3);
				link.name = fragments[0] + "\u0003" + fragments[1];
				links.addEntry(link);
				indexXti = links.count() - 1;
				fragment1 = workbook.nameIndexes.append(indexXti & 0xffff, 65534, 65534);
			}
			else
			{
				link = links.getEntry(indexXti);
				fragment1 = workbook.nameIndexes.lookup(indexXti, 65534, 65534);
			}
		}

		ArrayList refs = link.refs;
		int index = 0;
		while (true)
		{
			if (index < refs.size())
			{
				ExternalRef externalRef = (ExternalRef)refs.get(index);
				if (StringHelper.textEquals(externalRef.target.name, two))
					break;
				++index;
			}
			else
			{
				index = -1;
				break;
			}
		}

		if (index == -1)
		{
			if (refs.size() == 0)
			{
				ExternalRef externalRef = new ExternalRef(link);
				externalRef.target.name = two;
				ListOps.append(externalRef, refs);

				externalRef = new ExternalRef(link);
				externalRef.target.name = "StdDocumentName";
				ListOps.append(externalRef, refs);
				index = 0;
			}
			else
			{
				ExternalRef externalRef = new ExternalRef(link);
				externalRef.target.name = two;
				// Keep the document name entry last
				if ("StdDocumentName".equals(((ExternalRef)ListTail.fromEnd(refs, 1)).target.name))
				{
					index = refs.size() - 1;
					refs.add(index, externalRef);
				}
				else
				{
					ListOps.append(externalRef, refs);
					index = refs.size() - 1;
				}
			}
		}

		return new int[] { fragment1, index + 1 };
	}

	public int[] findOrAddDocumentEntry(Workbook2 workbook)
	{
		int idx = 0;
		while (true)
		{
			if (idx < count())
			{
				if (getEntry(idx).type != 5)
				{
					++idx;
					continue;
				}
			}
			else
			{
				idx = -1;
			}

			break;
		}

		if (idx == -1)
		{
			ExternalLink entry = new ExternalLink(5);
			ListOps.append(entry, items);
			idx = items.size() - 1;
		}

		return new int[] { workbook.nameIndexes.resolve(idx, 65534, 65534), idx, 65534, 65534 };
	}

	public int indexOfEntry(ExternalLink externalLink)
	{
		ExternalLink entry;
		String str2;
		String str;
		int matched;
		for (int i = 0; i < count(); ++i)
		{
			entry = getEntry(i);
			if (entry.type == externalLink.type && entry.name != null && externalLink.name != null)
			{
				// Names match when equal or when one ends with the other
				if (!StringHelper.textEquals(entry.name, externalLink.name))
				{
					str2 = entry.shortName();
					str = externalLink.shortName();
					if (str2.endsWith(str) || str.endsWith(str2))
						matched = 1;
					else
						matched = 0;
				}
				else
				{
					matched = 1;
				}

				if (matched != 0)
				{
					if (entry.sheetNames == null)
					{
						entry.sheetNames = externalLink.sheetNames;
					}
					else if (externalLink.sheetNames != null)
					{
						if (entry.sheetNames.length != externalLink.sheetNames.length)
						{
							matched = 0;
						}
						else
						{
							int q;
							for (q = 0; q < externalLink.sheetNames.length &&
							        Collation.equalsCollated(entry.sheetNames[q], externalLink.sheetNames[q]);
							     ++q)
							{
							}

							if (q < externalLink.sheetNames.length)
								matched = 0;
						}
					}
				}
			}
			else
			{
				matched = 0;
			}

			if (matched != 0)
				return i;
		}

		return -1;
	}

	public int addEntry(ExternalLink externalLink)
	{
		ListOps.append(externalLink, items);
		return count() - 1;
	}

	public Rect3 getRuleAt(int i)
	{
		return (Rect3)items.get(i);
	}

	// Rule covering i at position lower, else the one with the smallest position above lower and below upper
	public Rect3 findClosestRule(int i, int lower, int upper)
	{
		Rect3 best = Rect3.DEFAULT_AREA;
		for (int idx = 0; idx < items.size(); idx++)
		{
			Rect3 rule = (Rect3)items.get(idx);
			if (rule.start <= i && rule.end >= i && rule.position < upper)
			{
				if (rule.position > lower)
				{
					best = rule;
					upper = rule.position;
				}
				else if (rule.position == lower)
					return rule;
			}
		}
		return best;
	}

	public ExternalLink getEntry(int idx)
	{
		return (ExternalLink)items.get(idx);
	}
}
