/*
 * Keeps chart groups in one list ordered by ascending priority, with a non-secondary group placed
 * ahead of a secondary one of equal priority. The same list is also exposed through the ItemStore
 * operations, which read and edit it by index. The groups field and the inherited items refer to
 * one list, so both sets of methods see the same contents. The changes counter is bumped only when
 * insertSorted appends at the end.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;

public final class ChartGroupList extends ItemList implements ItemStore {

	public Object owner;

	public ChartGroupList(int width, Object owner) {
		super(0);
		
		this.owner = owner;
		this.groups = this.items;
	}

	/** Count of the appends reported through notifyChanged. */
	public int changes;

	public final void notifyChanged() {
		changes++;
	}

	/** The chart groups: the same list as items. */
	public final ArrayList groups;

    public final ChartGroup itemAt(int index) {
        return getItemAt(index);
    }

    public final ChartGroup getGroup(int index) {
        return getItemAt(index);
    }

    public final int groupCount() {
        return items.size();
    }

    public final ChartGroup findGroup(boolean secondary) {
        return findByFlag(secondary);
    }

    public final void addGroup(ChartGroup group) {
        insertSorted(group);
    }

    public final ChartGroup getItemAt(int index) {
        return (ChartGroup) items.get(index);
    }

    /**
     * Walks the list through its inherited Iterable view and returns the first match, which after
     * insertSorted is the lowest-priority one; returns null when no group carries that flag.
     */
    public final ChartGroup findByFlag(boolean flag) {
        for (ChartGroup item : (Iterable<ChartGroup>) this)
            if (item.secondary == flag)
                return item;

        return null;
    }

    /**
     * Inserts before the first element that must come after item. For example, with priorities [1,
     * 3 secondary, 5], a non-secondary priority 3 goes to index 1 and a secondary priority 3 goes
     * to index 2. Equal priority with an equal flag lands after the existing ones.
     */
    public final void insertSorted(ChartGroup item) {
    	for(int i=0; i < items.size(); i++) {
    		ChartGroup other = (ChartGroup) items.get(i);

    		if(item.getPriority() < other.getPriority() || (item.getPriority() == other.getPriority() && !item.secondary && other.secondary)) {
    			items.add(i, item);

    			return;
    		}
    	}

        // Reached only when nothing sorts after item. This is the only path that calls
        // notifyChanged, so a mid-list insert leaves changes unchanged.
        ListUtil.addAndGetIndex(item, items);
			
        notifyChanged();
    }

	@Override
	public final Holder2 get(int index) {
    	return (Holder2) items.get(index);
	}

	@Override
	public final void setAll(ArrayList values) {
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
		ListUtil.removeRange(items, 0, ptr);
	}

	@Override
	public final Holder2 find(Object data) {
		// owner must be a TreeNode2 or null, otherwise the cast throws ClassCastException; the new
		// holder is appended at the end of the list.
		Holder2 ref = new TreeNode2((TreeNode2) owner, data);
		
		ListUtil.addAndGetIndex(ref, items);
		
		return ref;
	}
}
