/*
 * Keeps ObjectPair children in insertion order in the inherited items list, appended by addChild
 * and read back by index.
 */
package app.render;

import app.util.ListUtil;

public final class NodeList extends BaseList {
	public NodeList(int capacity) {
		super(0);
	}

	public void addChild(ObjectPair child) {
		ListUtil.addAndGetIndex(child, this.items);
		this.items.size();
	}

	public ObjectPair getChild(int index) {
		return (ObjectPair) this.items.get(index);
	}
}
