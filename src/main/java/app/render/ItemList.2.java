package app.render;

public final class ItemList extends BaseList
{
	/**
	 * Casts the stored item, so a list holding another type fails here.
	 */
	public final PathStyle2 getItem(int positon)
	{
		return (PathStyle2) this.items.get(positon);
	}

	public ItemList()
	{
		super(0);
	}
}
