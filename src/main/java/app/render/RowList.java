package app.render;

import app.util.ListUtil;
import app.chart.ChartUtils;
import app.util.StringUtil;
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
		String[] atrArray = StringUtil.split('!', s);
		String theString = atrArray[0];
		String two = atrArray[1];
		if (two.charAt(0) == '\'')
			two = androidx.activity.n_2.e(two, 2, 1, 1);

		RowList links = workbook.bookLinks;
		RowCell link;
		int fragment1;

		// A numeric index in brackets points directly at an existing entry
		if ((theString != null && theString.length() > 2 && theString.charAt(0) == '[' && androidx.fragment.app.b1_2.charFromEnd(theString, 1) == ']' && DoubleFormatter.isValidFloatFormat(theString.substring(1, -2 + theString.length() + 1))))
		{
			int indexXti = AppUtils.parseIntLenient(theString.substring(1, -2 + theString.length() + 1));
			link = links.getEntry(indexXti);
			fragment1 = workbook.externSheets.findOrAddEntry(indexXti, 65534, 65534);
		}
		else
		{
			String[] fragments = StringUtil.split('|', theString);
			int indexXti = 0;
			while (true)
			{
				if (indexXti < links.count())
				{
					RowCell entry = links.getEntry(indexXti);
					if (entry.type == 3 || entry.type == 4)
					{
						atrArray = entry.splitTarget();
						if (StringUtil.textEquals(atrArray[0], fragments[0]) && StringUtil.textEquals(atrArray[1], fragments[1]))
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
				link = new RowCell(3);
				link.path = fragments[0] + "\u0003" + fragments[1];
				links.addEntry(link);
				indexXti = links.count() - 1;
				fragment1 = workbook.externSheets.appendEntry(indexXti & 0xffff, 65534, 65534);
			}
			else
			{
				link = links.getEntry(indexXti);
				fragment1 = workbook.externSheets.findOrAddEntry(indexXti, 65534, 65534);
			}
		}

		ArrayList refs = link.refs;
		int index = 0;
		while (true)
		{
			if (index < refs.size())
			{
				TokenWriter externalRef = (TokenWriter)refs.get(index);
				if (StringUtil.textEquals(externalRef.writer.name, two))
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
				TokenWriter externalRef = new TokenWriter(link);
				externalRef.writer.name = two;
				ListUtil.append(externalRef, refs);

				externalRef = new TokenWriter(link);
				externalRef.writer.name = "StdDocumentName";
				ListUtil.append(externalRef, refs);
				index = 0;
			}
			else
			{
				TokenWriter externalRef = new TokenWriter(link);
				externalRef.writer.name = two;
				// Keep the document name entry last
				if ("StdDocumentName".equals(((TokenWriter)ListAccess.fromEnd(refs, 1)).writer.name))
				{
					index = refs.size() - 1;
					refs.add(index, externalRef);
				}
				else
				{
					ListUtil.append(externalRef, refs);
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
			RowCell entry = new RowCell(5);
			ListUtil.append(entry, items);
			idx = items.size() - 1;
		}

		return new int[] { workbook.externSheets.findOrAddEntry(idx, 65534, 65534), idx, 65534, 65534 };
	}

	public int indexOfEntry(RowCell externalLink)
	{
		RowCell entry;
		String str2;
		String str;
		int matched;
		for (int i = 0; i < count(); ++i)
		{
			entry = getEntry(i);
			if (entry.type == externalLink.type && entry.path != null && externalLink.path != null)
			{
				// Names match when equal or when one ends with the other
				if (!StringUtil.textEquals(entry.path, externalLink.path))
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
							        ChartUtils.equalsCollated(entry.sheetNames[q], externalLink.sheetNames[q]);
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

	public int addEntry(RowCell externalLink)
	{
		ListUtil.append(externalLink, items);
		return count() - 1;
	}

	public CellArea getRuleAt(int i)
	{
		return (CellArea)items.get(i);
	}

	// Area covering row i starting at column lower, else the one with the smallest start column above lower and below upper
	public CellArea findClosestRule(int i, int lower, int upper)
	{
		CellArea best = CellArea.EMPTY;
		for (int idx = 0; idx < items.size(); idx++)
		{
			CellArea rule = (CellArea)items.get(idx);
			if (rule.startRow <= i && rule.endRow >= i && rule.startColumn < upper)
			{
				if (rule.startColumn > lower)
				{
					best = rule;
					upper = rule.startColumn;
				}
				else if (rule.startColumn == lower)
					return rule;
			}
		}
		return best;
	}

	public RowCell getEntry(int idx)
	{
		return (RowCell)items.get(idx);
	}
}
