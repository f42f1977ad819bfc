package app.render;

/**
 * Tree node that adapts its fields to the Holder2 interface; several accessors map onto fields
 * whose names differ, so read the bodies rather than the method names.
 */
public final class TreeNode2 implements Holder2 {
	public ChartGroupList children;
	public int level;
	public boolean visible;
	public TreeNode2 parent;
	public Object value;
	public String text;
	public boolean expanded;
	public boolean selected;
	
	public TreeNode2(final TreeNode2 parent, final Object value) {
		// A new node starts at level 6; setState overwrites it and getCount reports it.
		this.level = 6;
		this.parent = parent;
		this.value = value;
		this.children = new ChartGroupList(1, this);
		this.visible = true;
		this.text = "";
		this.expanded = false;
		this.selected = false;
	}
	
	@Override
	public final String getLabel() {
		return this.text;
	}
	
	@Override
	public final void setState(final int n) {
		this.level = n;
	}
	
	@Override
	public final boolean isFlagged() {
		return this.expanded;
	}
	
	@Override
	public final boolean isEnabled() {
		return this.visible;
	}
	
	@Override
	public final Object getData() {
		return this.value;
	}
	
	@Override
	public final ItemStore getChild() {
		return this.children;
	}
	
	/**
	 * Despite the name, this sets the expanded flag that isFlagged returns; visibility is left
	 * unchanged.
	 */
	@Override
	public final void setVisible(final boolean expanded) {
		this.expanded = expanded;
	}
	
	/**
	 * Returns the parent node rather than a new object, and returns null for a root.
	 */
	@Override
	public final Holder2 getNext() {
		return this.parent;
	}
	
	@Override
	public final void setLabel(final String text) {
		this.text = text;
	}
	
	@Override
	public final void setActive(final boolean selected) {
		this.selected = selected;
	}
	
	@Override
	public final int getCount() {
		return this.level;
	}
	
	@Override
	public final boolean isReady() {
		return this.selected;
	}

	/** No number format of its own: the label is written in the General format. */
	@Override
	public final String getFormat() {
		return null;
	}

	/** The label holds a number when the value is one. */
	@Override
	public final boolean isNumeric() {
		return this.value instanceof Number;
	}
}
