/*
 * Holds four map fields and a ring-buffer pool; clear releases them, and getPool then builds a
 * fresh RingBuffer(100) on next use.
 */
package app.render;

import app.core.ChartBase;
import java.util.HashMap;

public final class RenderCache implements ChartBase
{
	public RingBuffer pool;
	public boolean dirty;
	public long lastUsed;
	public long lastUpdated;
	public boolean closed;
	public HashMap cacheA;
	public HashMap cacheB;
	public HashMap cacheC;
	public HashMap cacheD;
	public int misses;
	public int hits;

	public RenderCache()
	{
		this.dirty = false;
		this.closed = false;
	}

	@Override
	public final void clear()
	{
		if( this.cacheA != null )
		{
			this.cacheA.clear();
			this.cacheA = null;
		}
		if( this.cacheB != null )
		{
			this.cacheB.clear();
			this.cacheB = null;
		}
		if( this.cacheC != null )
		{
			this.cacheC.clear();
			this.cacheC = null;
		}
		if( this.cacheD != null )
		{
			// cacheD is emptied but its map object is kept, while the other maps and the pool are
			// dropped.
			this.cacheD.clear();
		}
		if( this.pool != null )
		{
			this.pool.clear();
			this.pool = null;
		}
	}

	public final RingBuffer getPool()
	{
		if( this.pool == null )
			this.pool = new RingBuffer( 100 );
		return this.pool;
	}
}
