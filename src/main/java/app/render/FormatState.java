package app.render;

import app.chart3.BinaryReader;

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
	
	public final boolean isSet() {
		// Set when the default style is specified or flag is raised.
		return (BinaryReader.isSpecified(defaultStyle)) || (flag);
	}
	
	public FormatState() {
		Color2.white();
		leftIndent = rightIndent = firstLine = spaceBefore = spaceAfter = lineSpacing = 0;
	}
	
}
