/*
 * Writes a calcChain XML part with a single c entry for the stored cell: its reference, the sheet
 * id, an l flag of 1, and an a flag of 1 that is written only when the cell is volatile.
 */
package app.render;

public final class CalcChainPart extends XmlPart
{
	public Cell2 cell;
	public Workbook context;
	public int sheetId;

	public CalcChainPart(int i, Cell2 cell, Workbook excel)
	{
		this.sheetId = i;
		this.cell = cell;
		this.context = excel;
	}

	@Override
	public final void writeXml(ShapeVisitor painter)
	{
		painter.startDocument();
		painter.writeRaw("<calcChain xmlns=\"" + this.context.namespaces.spreadsheetNamespace() + "\">");
		painter.startElement(null, "c");
		painter.attribute("r", AttributeReader.cellName(this.cell.row, this.cell.col, true, true));
		painter.attribute("i", Integer.toString(this.sheetId));
		painter.attribute("l", "1");
		if (this.cell.isVolatile())
		{
			painter.attribute("a", "1");
		}
		painter.endElement();
		painter.writeRaw("</calcChain>");
		painter.endDocument();
	}
}
