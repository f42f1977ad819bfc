/*
 * Holds the geometry of one box on a Page (width, depth, height, offset) along with a line format
 * and a fill renderer built in the constructor. release runs its body at most once through the
 * closed flag.
 */
package app.render;

import java.util.ArrayList;

public final class LineBox {
	
	public Page context;
	
	public boolean closed;
	
	public float scale;
	
	public float yOffset;
	
	public float width;
	public float depth;
	public float height;
	
	public ArrayList children;
	
	public Fill renderer;
	
	/**
	 * Finalization releases without detaching the renderer; only finish detaches it.
	 */
	@Override
	public final void finalize() {
		release(false);
	}
	
	public final void release(boolean detach) {
		if(closed)
			return;
		
		if(detach && renderer != null)
			renderer.detach(true);
		
		closed = true;
	}
	
	/**
	 * Uses width, not height: yOffset 10 and width 40 give 30.
	 */
	public final float getMidY() {
		float scale1 = width;
		scale1 /= 2;

		return yOffset + scale1;
	}
	
	public final float getScaledHeight() {
		float margin = context.gap;
		margin /= 100;
		
		// Divides out the gap percentage (Page.gap), e.g. height 120 with gap 20 gives 100.
		return height / (margin + 1);
	}
	
	/**
	 * Example: depth 120, iCount 2, iActive 2 and gap 50 give 120 / 2 = 60, then 60 / (2 + 0.5) =
	 * 24.
	 */
	public final float computeSize(int iCount, int iActive, boolean bUseDepth) {
        float spacing = context.gap / 100F;
		
        float dSize = bUseDepth ? depth : width;
        dSize /= iCount;
        dSize /= iActive + spacing;
		
		return dSize;
	}
	
    public ChartLineFormat layoutHelper;
	
	public LineBox(Page context) {
		this.context = context;
        
		children = new ArrayList();
        
        layoutHelper = new ChartLineFormat(context, 6);
        renderer = new Fill(context, this, 4);
        renderer.mode = 1;
        renderer.fillColor = new Color2();
        
    	layoutHelper.setAlignment(1);

    	layoutHelper.color = new Color2();
    }

	public final float getDepth() {
		return depth;
	}

	public final float getWidth() {
		return width;
	}

	public final void finish() {
		release(true);
	}

	public final RenderTarget3 getLayout() {
		return layoutHelper;
	}

	public final RenderTarget getRenderer() {
		return renderer;
	}

}
