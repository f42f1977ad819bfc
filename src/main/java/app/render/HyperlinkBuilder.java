/*
 * Collects what a shape's drawing anchor needs: a link type, display text and location, and a
 * relationship id for the shape's hyperlink. Everything is filled in by the constructor. It reads
 * the writer context's targetIds map and charts list, and it may write an ink part through the
 * workbook writer. The relationship id from addRelationship is stored in tooltip.
 */
package app.render;

import android.support.v4.media.a_2;
import android.support.v4.media.b_2;
import app.util.StringUtil;

public final class HyperlinkBuilder {
	public String target;
	public String location;
	public String tooltip;
	public String displayText;
	public boolean hasChildren;
	public int linkType;
	public DrawingWriter context;
	public SheetShape anchor;
	public LayoutSystem chartPart = null;
	public ValueDescriptor drawingPart;
	public Workbook relations = null;
	public boolean isExternal = false;

	public HyperlinkBuilder(DrawingWriter context, SheetShape shape, boolean checkChildren) {
		this.context = context;
		this.relations = context.writer;
		anchor = shape;
		// A chart anchor gives link type 4 for shape mode 1 and 2 otherwise. A sheet of type 1
		// gives 0, or 3 for a "oneCellAnchor" label. Sheet type 2 gives 1. Any other sheet type
		// leaves the default 0.
		if (context.anchor != null) {
			this.chartPart = context.anchor;
			if (shape.getMode() == 1)
				linkType = 4;
			else
				linkType = 2;
		} else {
			switch (context.context.sheet.sheetType) {
			case 1:
				linkType = 0;
				if (shape.hyperlink != null && "oneCellAnchor".equals(shape.hyperlink.label))
					linkType = 3;
				break;
			case 2:
				linkType = 1;
				break;
			}
		}
		int id;
		boolean b;
		if (shape.getShapeType() == 8) {
			SegmentReader svgShape = (SegmentReader) shape;
			// Bit 8 of property 0x106 says the shape carries display text; it is read only when
			// targetIds is present.
			b = (svgShape.builder.getFirstSection().getInt(0x106, 0) & 8) != 0;
			if (b && context.targetIds != null)
				this.displayText = (String) context.targetIds.get(svgShape.readTag());
			id = svgShape.getCounter();
			if (id >= 1 && context.targetIds != null)
				this.location = (String) context.targetIds.get(id);
		} else if (shape.getShapeType() == 5) {
			// Every chart is checked, so when several charts share this shape, the last one's
			// relation id wins.
			for (int i = 0; i < context.charts.size(); ++i) {
				final DefinedName chart = (DefinedName) context.charts.get(i);
				if (chart.chart.contextFactory == shape)
					this.location = chart.relationId;
			}
		} else if (shape.getShapeType() == 32) {
			SpacerNode printTitlesShape = (SpacerNode) shape;
			id = printTitlesShape.computeLength();
			if (id >= 1 && context.targetIds != null)
				this.location = (String) context.targetIds.get(id);
		} else if (shape.getShapeType() == 34) {
			CustomXmlPart customShape = (CustomXmlPart) anchor;
			// Only a top-level context looks up the location. The ink part below is written
			// whether or not it is top level.
			if (context.topLevel) {
				id = customShape.getCustomXmlPartId();
				if (id >= 1 && context.targetIds != null)
					this.location = (String) context.targetIds.get(id);
			}
			byte[] customInfo = customShape.customXmlBytes;
			if (customInfo != null) {
				InkStream inkBlip = new InkStream(customInfo);
				// The counter is post-incremented and then bumped by one, so the first ink part is
				// numbered 1 and the counter is left at 1.
				int imageCount = relations.inkCount++;
				imageCount = imageCount + 1;
				String uri = SerializerHelper.appendPair(b_2.i("ink/ink"), imageCount, ".xml");
				String filename;
				// This local shadows the location field, so the ink branch never sets the field.
				String location;
				// At top level, the relationship location and the part name are built from "../"
				// and "xl/" with the uri. Otherwise the uri itself and "drs/" are used.
				if (context.topLevel) {
					location = a_2.d("../", uri);
					filename = a_2.d("xl/", uri);
				} else {
					location = uri;
					filename = a_2.d("drs/", uri);
				}
				relations.writePart(filename, inkBlip);
				target = context
						.addRelationship(customShape.relationshipType, location, null);
				relations.addContentType("/" + filename, "application/inkml+xml", false);
			}
		} else if (shape.getShapeType() == 35) {
			SegmentReader pictureShape = (SegmentReader) anchor;
			b = (pictureShape.builder.getFirstSection().getInt(0x106, 0) & 8) != 0;
			if (b && context.targetIds != null)
				this.displayText = (String) context.targetIds.get(pictureShape.getTagId());
			id = pictureShape.builder.getFirstSection().getInt(0x4104, 0);
			if (id >= 1 && context.targetIds != null)
				this.location = (String) context.targetIds.get(id);
		}
		String tgt = null;
		HyperlinkInfo hl = shape.getTextRun();
		if (hl != null) {
			int tgtType = hl.getLinkType(relations.document.book);
			switch (tgtType) {
			case 0:
			case 1:
				//External link
				String relPath = StringUtil.replace(hl.target, " ", "%20");
				if (tgtType == 1 && relPath.indexOf(":") != -1)
					relPath = a_2
							.d("file:///", relPath);
				tgt = context.addRelationship(
						relations.relTypes.hyperlinkType(),
						relPath, "External");
				break;
			default:
				//Internal link
				tgt = context.addRelationship(relations.relTypes.hyperlinkType(),
						b_2.i("#").append(hl.target).toString(), null);
				break;
			}
		}
		this.tooltip = tgt;
		// With checkChildren, a ValueDescriptor is built and hasChildren is forced true. Otherwise
		// the flag follows the hyperlink's required value, or stays false without a hyperlink.
		if (checkChildren) {
			this.drawingPart = new ValueDescriptor(shape, true);
			this.hasChildren = true;
		} else if (shape.hyperlink != null) {
			this.hasChildren = shape.hyperlink.required;
		}
	}
}
