package app.render;

public final class ParsedRef extends SheetShape {
	public LayoutSystem operand;

	public ParsedRef(RecordList3 itemList, LayoutSystem operand) {
		super(itemList, 5, itemList);
		this.operand = operand;
	}
}
