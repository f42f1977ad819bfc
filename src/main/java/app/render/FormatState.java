package app.render;

import app.util.ByteUtil;

public final class FormatState {
    public float scale;
    public boolean flag=false;
	
	public int leftIndent=0;
	public int rightIndent;
	public int firstLine;
	public int spaceBefore;
	public int spaceAfter;
	public int lineSpacing;
	public int indentLevel=0;
	public int outlineLevel=6;
	public Color2 defaultStyle = Color2.black(); 
	/** The line's arrowheads at its start and its end (0: none); ShapeElement's connector paths read them. */
	public int startArrow;
	public int endArrow;

	public final int startIndex() {
		return startArrow;
	}

	public final int endIndex() {
		return endArrow;
	}
	
	public final boolean isSet() {
		// True when no line is drawn: no line colour is specified, or the flag is raised.
		return (!ByteUtil.isSpecified(defaultStyle)) || (flag);
	}
	
	public FormatState() {
		Color2.white();
		leftIndent = rightIndent = firstLine = spaceBefore = spaceAfter = lineSpacing = 0;
	}
	
}
