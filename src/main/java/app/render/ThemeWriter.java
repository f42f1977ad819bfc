/*
 * Writes a workbook's theme XML. It loads the source document's stored theme text, or a bundled
 * default resource when there is none, rebuilds the clrScheme element from the document's colour
 * entries and serialises the tree through the writer. When built from a Workbook, it also points
 * the root's prefix namespace attribute at the workbook's drawing namespace. Built from a
 * TextDocument alone, it skips that step.
 */
package app.render;

import ads.internal.ResourceLoader;
import app.io.ByteStream;
import java.util.ArrayList;

public final class ThemeWriter extends XmlPart
{


	@Override
	public final void writeXml(ShapeVisitor writer)
	{
		String themeXml = this.source.undoLog.xml;
		ShapeGroup document;
		if (themeXml == null) {
			// No theme of its own: start from the bundled default theme.
			byte[] bytes = ResourceLoader.readResource("Aspose.Cells.Theme1.dat");
			ByteStream stream = new ByteStream(bytes, true);
			document = new ShapeGroup();
			document.addPicture(stream, false);
		} else {
			document = new ShapeGroup();
			document.addText(themeXml);
		}

		this.themeDoc = document;
		if (this.theme != null) {
			ElementNode root = (ElementNode)document.root;
			String prefix = root.prefix;
			XmlNode attribute = root.getAttributeMap().findByTitle(prefix);
			if (attribute != null) {
				attribute.value = this.theme.namespaces.drawingNamespace();
			}
		}

		ElementNode themeElements = androidx.lifecycle.l0_2.firstChildElement((ElementNode)this.themeDoc.root, "themeElements");
		if (themeElements != null) {
			ElementNode colorScheme = androidx.lifecycle.l0_2.firstChildElement(themeElements, "clrScheme");
			// Old colours are removed before the new ones are added; for node type 1 the value is
			// also cleared.
			colorScheme.removeChildren();
			if (colorScheme.nodeType == 1) {
				colorScheme.value = null;
			}
			this.addAttribute(colorScheme, "name", this.source.undoLog.key);
			// The array needs at least four entries: entries 1, 0, 3 and 2 are written in that
			// order, then 4 onward in array order.
			CellStyleState[] colors = this.source.undoLog.cellStyles;
			this.addColorElement(colorScheme, colors[1]);
			this.addColorElement(colorScheme, colors[0]);
			this.addColorElement(colorScheme, colors[3]);
			this.addColorElement(colorScheme, colors[2]);

			int length = colors.length;
			for(int i = 4; i < length; ++i) {
				this.addColorElement(colorScheme, colors[i]);
			}
		}

		// Indentation is switched on before the document starts, and two line breaks follow its
		// end.
		writer.indent = true;
		ShapeGroup themeDoc = this.themeDoc;
		writer.startDocument(true);
		themeDoc.writeTo(writer);
		writer.endDocument();
		writer.newLine();
		writer.newLine();
	}


	/**
	 * New elements always carry the prefix a and are added under the given parent.
	 */
	public final ElementNode addElement(ElementNode parent, String localName) {
		ElementNode element = new ElementNode(null);
		element.prefix = "a";
		element.localName = localName;
		parent.appendChild(element);
		return element;
	}

	/**
	 * The element is named by the entry's text. A dirty entry with a format becomes sysClr, with
	 * that format as val and the hex colour as lastClr. Any other entry becomes srgbClr with the
	 * hex colour plus any extra attributes stored in borderSet entry 4.
	 */
	public final void addColorElement(ElementNode parent, CellStyleState colorState) {
		ElementNode element = this.addElement(parent, colorState.text);
		if (colorState.dirty && colorState.format != null) {
			ElementNode systemColor = this.addElement(element, "sysClr");
			this.addAttribute(systemColor, "val", colorState.format);
			this.addAttribute(systemColor, "lastClr", ValueFormatter.toHexColor(colorState.fillColor));
		} else {
			ElementNode rgbColor = this.addElement(element, "srgbClr");
			this.addAttribute(rgbColor, "val", ValueFormatter.toHexColor(colorState.fillColor));
			Object modifiers = colorState.borderSet.entries.get(4);
			if (modifiers != null) {
				for (AttributeEntry entry : (ArrayList<AttributeEntry>) modifiers) {
					this.addAttribute(rgbColor, entry.name, entry.value);
				}
			}
		}

	}

	/**
	 * The attribute is added to the element's attribute list, and its parent is set to that list's
	 * target.
	 */
	public final void addAttribute(ElementNode element, String name, String value) {
		XmlNode attribute = new TextNode(null);
		attribute.setQualifiedName(name);
		attribute.value = value;
		LinkList attributes = element.getAttributeMap();
		app.chart3.AxisLayout.addAndGetIndex(attribute, attributes.items);
		attribute.parent = (XmlNode) attributes.target;
	}

	public TextDocument source = null;

	public ShapeGroup themeDoc = null;

	public Workbook theme = null;

	public ThemeWriter(Workbook workbook) {
		this.theme = workbook;
		this.source = workbook.document;
	}


	public ThemeWriter(TextDocument document) {
		this.source = document;
	}
}
