package app.render;

/**
 * Axis display-unit label. It is rotated 90 degrees unless the layout type is 6 to 11.
 */
public final class DisplayUnitsSection extends ShapeProperties3 {
	public AnchorGuide sourceFormat;
	/** Vertical alignment code (0, 1, 3, 6 or 9, as SizedCellLayout.borderType); 1 = centre. */
	public int verticalAlign = 1;
	/** Reading order (as SizedCellLayout.borderStyle): 0 context, 1 left to right, 2 right to left. */
	public int readingOrder;

	/** The label has a fill state of its own (SizedCellLayout.hasFill's test). */
	public final boolean isDefault() {
		return this.imageLayout != null;
	}

	/** The label was laid out against an x origin of the plot area (else its raw offset is kept). */
	public final boolean hasLayoutX() {
		return this.originX != 0;
	}

	/** The label was laid out against a y origin of the plot area (else its raw offset is kept). */
	public final boolean hasLayoutY() {
		return this.originY != 0;
	}
	public DisplayUnitsSection(AnchorGuide chartFormat) {
		super(chartFormat.layout);
		this.sourceFormat = chartFormat;
		ParagraphProps paragraphProps = getLineFormat();
		boolean z = false;
		paragraphProps.setAuto(false);
		// The format code must be set before rotation and expandable are derived.
		getImageLayout().getCurrentState().setType(1);
		switch (chartFormat.layout.layoutType) {
			case 6: case 7: case 8: case 9: case 10: case 11:
				z = true;
				break;
			default:
				break;
		}
		if (!z) {
			setRotation(90);
		}
		ItemState itemState = chartFormat.layout.verticalChain;
		if (itemState != null) {
			this.expandable = itemState.expandable;
		}
		// Creates the node eagerly so that the flag is applied.
		getOrCreateNode().setBold(true);
		this.kind = 7;
	}

	@Override
	public final CellName getOrCreateNode() {
		if (this.node == null) {
			LayoutSystem layout = this.owner;
			this.node = new ThemeFont(layout.rootWidget, layout);
			// A style index of -1 means the style is inherited from the source layout's vertical
			// chain. In that case the inherited count is reset to 0.
			if (this.index != -1) {
				CellName firstStyleIfApplicable = this.owner.rootWidget.fontTable.fontById(this.index);
				this.node.copyFrom(firstStyleIfApplicable, null);
				this.node.refresh();
				ScrollPosition findVariable = this.owner.findVariable(this.index);
				if (findVariable != null) {
					ScrollPosition findableOf = new ScrollPosition(0, findVariable.source, false);
					findableOf.copyFrom(findVariable);
					this.node.scrollPosition = findableOf;
				}
			} else {
				TextNode3 inheritedAttributes = this.sourceFormat.layout.verticalChain;
				if (inheritedAttributes != null) {
					this.node.copyFrom(inheritedAttributes.getOrCreateNode(), null);
					this.node.modified = 0;
				}
				if (this.expandable) {
					this.node.scrollPosition = new ScrollPosition(10, this.owner, true);
				}
			}
		}
		return this.node;
	}

	@Override
	public final String getText() {
		// Units are hidden unless showUnits is set. Explicit text overrides the generated unit
		// name.
		if (!this.sourceFormat.legendAuto) {
			return "";
		}
		if (this.text == null) {
			int unitCode = this.sourceFormat.legendType;
			// Codes that are not listed here fall through and return the text field, which may be
			// null.
			if (unitCode == 0) {
				return "";
			}
			if (unitCode == 1) {
				return "Hundreds";
			}
			if (unitCode == 2) {
				return "Thousands";
			}
			if (unitCode == 5) {
				return "Millions";
			}
			if (unitCode == 8) {
				return "Billions";
			}
			if (unitCode == 9) {
				return "Trillions";
			}
		}
		return this.text;
	}

	@Override
	public final boolean isExpandable() {
		return this.expandable;
	}
}
