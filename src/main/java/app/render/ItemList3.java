package app.render;

import common.ListUtil;
import java.util.ArrayList;

public final class ItemList3 extends ItemList implements ItemStore {

	public Object owner;

	public ItemList3(int width, Object owner) {
		super(0);
		
		this.owner = owner;
	}

    public final HeaderItem getItemAt(int index) {
        return (HeaderItem) items.get(index);
    }

    public final HeaderItem findByFlag(boolean flag) {
        for (HeaderItem item : (Iterable<HeaderItem>) this)
            if (item.pinned == flag)
                return item;

        return null;
    }

    /**
     * Keeps ascending priority, with unpinned items before pinned ones of equal priority. An
     * insertion made mid-list returns without calling notifyChanged, and only appending at the end
     * notifies.
     */
    public final void insertSorted(HeaderItem item) {
    	for(int i=0; i < items.size(); i++) {
    		HeaderItem other = (HeaderItem) items.get(i);

    		if(item.getPriority() < other.getPriority() || (item.getPriority() == other.getPriority() && !item.pinned && other.pinned)) {
    			items.add(i, item);

    			return;
    		}
    	}

        ListUtil.addAndGetIndex(item, items);
			
        notifyChanged();
    }

	@Override
	public final Holder2 get(int index) {
    	return (Holder2) items.get(index);
	}

	@Override
	public final void setAll(ArrayList values) {
		// Prepends the values ahead of the existing items rather than replacing them.
		items.addAll(0, values);
	}

	@Override
	public final void removeAt(int index) {
		items.remove(index);
	}

	@Override
	public final void put(int index, Holder2 wrapper) {
	    items.add(index, wrapper);
	}

	@Override
	public final void move(int index, int ptr) {
		// Removes from the front of the list, ignoring index.
		ListUtil.removeRange(items, 0, ptr);
	}

	@Override
	public final Holder2 find(Object data) {
		// Always creates and appends a new node; the owner must be a TreeNode2.
		Holder2 ref = new TreeNode2((TreeNode2) owner, data);
		
		ListUtil.addAndGetIndex(ref, items);
		
		return ref;
	}
}
