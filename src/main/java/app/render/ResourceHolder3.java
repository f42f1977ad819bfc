/*
 * Holds drawing state for a Page: a lazily built size handle, a text color, several on/off flags
 * and a list of tracked handles. The color follows the owner's palette until setBrush stores a
 * fixed one. getHandle calls setBrush with the canvas brush on first use, so from then on getFont
 * returns the stored color. release takes effect once and frees the tracked handles only when
 * asked to.
 */
package app.render;

import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import java.util.Iterator;

public final class ResourceHolder3 implements RenderTarget2 {
	public TrackList listeners;
	public Page owner;
	public IntSize settings;
	public int index;
	public int generation;
	public boolean released;
	public app.geometry.SizedFont handle;
	public Color2 fallbackFont;
	public boolean sizeDependent;
	public boolean autoLayout;
	public boolean antialias;
	public boolean shadowed;
	public boolean clipped;
	public ChartLineFormat provider;
	public IntRect layout;
	
	public final void release(final boolean b) {
		if (!this.released) {
			// Only an explicit release (b true) releases the tracked handles; finalize passes
			// false and just marks the holder released. In both cases later calls do nothing.
			if (b) {
				if (this.handle != null) {
					this.handle.getClass();
				}
				if (this.listeners != null) {
					final Iterator<ObjectHandle> iterator = (Iterator<ObjectHandle>)this.listeners.iterator();
					while (iterator.hasNext()) {
						iterator.next().release(true);
					}
				}
			}
			this.released = true;
		}
	}
	
	public final app.geometry.SizedFont getHandle() {
		if (this.handle == null) {
			// The first call builds the handle and replaces the color with the canvas brush, which
			// ends palette lookup.
			this.handle = ArrayUtils.toSize(this.owner.getCanvasBounds());
			this.setBrush(this.owner.canvas.getBrush());
		}
		return this.handle;
	}
	
	public final Color2 getFont() {
		if (this.sizeDependent) {
			Palette palette;
			String s;
			// Owner priority above 40 selects "lt1" and anything else selects "dk1", so priority
			// 41 gives lt1 and priority 40 gives dk1.
			if (this.owner.priority > 40) {
				palette = (Palette)this.owner.renderer.palette;
				s = "lt1";
			}
			else {
				palette = (Palette)this.owner.renderer.palette;
				s = "dk1";
			}
			return palette.colorFor(s);
		}
		return this.fallbackFont;
	}
	
	@Override
	public final void onRelease() {
		this.release(true);
	}
	
	@Override
	public final void setBrush(final Color2 fallbackFont) {
		// A stored color switches off the palette lookup in getFont.
		this.sizeDependent = false;
		this.fallbackFont = fallbackFont;
	}
	
	public final void setSettings(final IntSize settings) {
		this.settings = settings;
	}
	
	public final void setIndex(final int index) {
		this.index = index;
	}
	
	public final IntSize getSettings() {
		return this.settings;
	}
	
	@Override
	public final void setPaintInfo(final app.geometry.SizedFont handle) {
		// Setting a handle first makes getHandle skip its first-use setup, so getFont keeps
		// reading the palette.
		this.handle = handle;
	}
	
	@Override
	public final void finalize() {
		this.release(false);
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	@Override
	public final void setVisible(final boolean autoLayout) {
		this.autoLayout = autoLayout;
	}
	
	@Override
	public final void setLocked(final boolean antialias) {
		this.antialias = antialias;
	}
	
	@Override
	public final ChartLineFormat getStyle() {
		return this.provider;
	}
	
	@Override
	public final void setSelected(final boolean shadowed) {
		this.shadowed = shadowed;
	}
	
	@Override
	public final void setEnabled(final boolean clipped) {
		this.clipped = clipped;
	}
	
	public ResourceHolder3(final Page owner) {
		this.settings = IntSize.empty();
		this.index = 0;
		this.generation = 0;
		this.released = false;
		this.owner = owner;
		// Starts in palette mode, with the "dk1" color stored for use once setBrush turns that
		// mode off.
		this.sizeDependent = true;
		this.fallbackFont = ((Palette)owner.renderer.palette).colorFor("dk1");
		this.provider = new ChartLineFormat(owner, 13);
		this.autoLayout = true;
		this.antialias = true;
		this.shadowed = true;
		this.clipped = true;
		this.layout = IntRect.empty();
		this.listeners = new TrackList(2, owner);
	}
}
