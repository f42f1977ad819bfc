/*
 * An XML container node that parses markup from a stream or a string into its own children and
 * then records the first element child as root. writeTo hands the painter to walk, which passes it
 * to child nodes' writeTo starting from the first child.
 */
package app.render;

import app.io.AbstractByteStream;

public final class ShapeGroup extends XmlNode
{
	public Tagged owner;

	/** The document element: the first element child, set once the XML is parsed. */
	public XmlNode root;

	/**
	 * Node type 1 marks an element; nodes of any other type before it are skipped, and root stays
	 * null when there is no element child.
	 */
	private void findRoot()
	{
		this.root = null;
		for (XmlNode node = this.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.nodeType == 1)
			{
				this.root = node;
				return;
			}
		}
	}

	@Override
	public final void writeTo(ShapeVisitor painter)
	{
		walk(painter);
	}

	public final void addPicture(AbstractByteStream inputstr, boolean flag)
	{
		XmlNodeReader momheadereader = new XmlNodeReader(inputstr);
		// The reader leaves the stream open after parsing, so the caller keeps ownership of it.
		momheadereader.closeStream = false;
		momheadereader.preserveSpace = flag;
		momheadereader.preserveBreaks = flag;
		momheadereader.parent = this;
		momheadereader.parseInto(this.owner, true);
		// Rescanning after each parse keeps root in step with the children just added.
		findRoot();
	}

	public final void addText(String s)
	{
		XmlNodeReader momheadereader = new XmlNodeReader(s);
		momheadereader.preserveSpace = false;
		momheadereader.preserveBreaks = false;
		momheadereader.parent = this;
		momheadereader.parseInto(this.owner, true);
		findRoot();
	}

	public final void walk(ShapeVisitor painter)
	{
		XmlNode node = null;
		boolean flag = true;
		while (true)
		{
			if (flag)
			{
				node = this.getFirstChild();
				flag = false;
			}
			else if (node != null)
			{
				node = node == this.firstChild ? null : node.nextSibling;
			}
			if (node == null)
			{
				return;
			}
			node.writeTo(painter);
		}
	}

	public ShapeGroup()
	{
		super(null, 5);
	}
}
