package app.render;

import java.util.ArrayList;

/**
 * An index-addressed store of Holder2 items that also supports replace-all, move and lookup by
 * key.
 */
public interface ItemStore {
	Holder2 get(int index);

	void setAll(ArrayList items);

	void removeAt(int index);

	void put(int index, Holder2 item);

	void move(int from, int to);

	Holder2 find(Object key);
}
