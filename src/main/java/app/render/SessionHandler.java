package app.render;

public final class SessionHandler extends AnchorInfo {

	public SessionHandler(ElementList elements) {
        // The same element list is passed both as the first and the third argument.
        super(elements,6, elements);
        this.textFrame = new DestinationBase(elements.sheet, this);
    }

}
