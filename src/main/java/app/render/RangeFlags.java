/*
 * Builds protection flags from a format only when that format or its parent has dirty protection;
 * otherwise it returns null.
 */
package app.render;

public final class RangeFlags {
	
	public boolean enabled = true;
	public boolean required = false;
	
	public static RangeFlags fromNode(CellFormat format) {
		if(!format.isProtectionDirty()) {
			CellFormat parent = format.getParentStyle();
			if(parent == null || !parent.isProtectionDirty()) {
				return null;
			}
		}

		RangeFlags flags = new RangeFlags();
		// enabled mirrors isHidden and required mirrors isQuotePrefixed.
		flags.enabled = format.isHidden();
		flags.required = format.isQuotePrefixed();
		return flags;
	}
}
