/*
 * Groups the last-printed, created and modified values of a document, each starting as
 * ControlPoint.EMPTY.
 */
package pdf;

import app.render.ControlPoint;

public final class DocumentDates {
	public ControlPoint lastPrinted;

	public ControlPoint created;

	public ControlPoint modified;

	public DocumentDates() {
		ControlPoint empty = ControlPoint.EMPTY;
		this.lastPrinted = empty;
		this.created = empty;
		this.modified = empty;
	}
}
