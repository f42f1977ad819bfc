/*
 * Holds image relationships in two parallel five-slot arrays, names and targets; IMAGE_REL_TYPES
 * indexes the transitional and strict OOXML image relationship type URIs.
 */
package app.render;

import pdf.lookup.StringIndex;

public final class ImageRelations extends SheetShape
{
	public static final StringIndex IMAGE_REL_TYPES = new StringIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "http://purl.oclc.org/ooxml/officeDocument/relationships/image");
	public String[] names;
	public GroupShape relations;
	public String[] targets;

	public ImageRelations(SheetShapeList momoeasystr)
	{
		super(momoeasystr, 33, momoeasystr);
		this.names = new String[5];
		this.targets = new String[5];
	}
}
