/*
 * Holds a mode and a size along with text, image and table parts. Each part is created lazily
 * against the host's source spec and bound to this state. The constructor picks size 7 or 5 from
 * the sheet's extended flag. copyFrom clones another state, and setMode keeps the text and image
 * parts in step with the mode.
 */
package app.render;

public final class RenderState2 {

	public int mode;
	public int size;

	public Object owner;
	
	public boolean active;
	
	public ParagraphProps textPart;
	public ElementState imagePart;
	
	public ElementState2 host;
	public TextStyle tablePart;

	public RenderState2(Object owner, ElementState2 host) {
		mode = 0;
		size = 5;
		active = true;
		
		this.owner = owner;
		this.host = host;
		
		LayoutSystem sheet = host.getSourceSpec();
		
		if(sheet != null) {
			if(sheet.rootWidget.host.isExtended())
				size = 7;
			else
				size = 5;
		}
	}

	/**
	 * mode is copied before the size check, so a rejected size still leaves mode changed. Accepted
	 * sizes run from 2 to 72 inclusive.
	 */
	public final void copyFrom(RenderState2 state, Bounds point) {
		mode = state.mode;
		
		int iSize = state.size;
		if(iSize < 2 || iSize > 72)
			throw new IllegalArgumentException("Invalid marker size : it must be between 2 and 27.");
		else
			size = iSize;
		
		host.enabled = false;

		// A copied mode of 0 is replaced here by one derived from the owner's key.
		assignMode();

		active = false;
		
        // Only parts present on the source are cloned; a part already on this state stays when the
        // source lacks it.
        if(state.textPart != null) {
        	textPart = new ParagraphProps(host.getSourceSpec(), this);
        	textPart.copyFrom(state.textPart);
        }
        
        if(state.imagePart != null) {
        	imagePart = new ElementState(host.getSourceSpec(), this);
        	imagePart.copyFrom(state.imagePart, point);
        }
        
        if(state.tablePart != null) {
        	tablePart = new TextStyle(host.getSourceSpec(), this, 4);
        	tablePart.copyFrom(state.tablePart, point);
        }
	}

	/**
	 * Mode 5 sets text code 2 and image state 1. Mode 0 resets both to 0. Any other mode resets
	 * them only when the owner is a ChartElementCache whose MapContext is in mode 5. Otherwise the
	 * parts are left untouched. The getters create missing parts on the way.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		
		host.enabled = false;
		
		if(mode == 5) {
			getTextPart().setModeCode(2);
	        getImagePart().setState(1);
		} else {
			if (mode != 0) {
				if(!(owner instanceof ChartElementCache))
					return;

		        MapContext labels = ((ChartElementCache)owner).owner;
				    
		        if(labels == null || labels.getRenderState().mode != 5)
		        	return;
			}
			
			getTextPart().setModeCode(0);
	        getImagePart().setState(0);
		}
	}
	
    public final TextStyle getTablePart() {
    	if(tablePart == null) {
    		tablePart = new TextStyle(host.getSourceSpec(), this, 4);
    	}
    	
    	return tablePart;
    }

	/**
	 * Keys 0 to 8 map to cases 2 to 10: key 4 gives case 6 and mode 8, and a non-MapContext owner
	 * uses key 0 for mode 3. A key of -1 gives case 1 and falls to mode 5.
	 */
	public final void assignMode() {
		if(mode == 0) {
	        int iKey = 0;
	        
	        if(owner != null && owner instanceof MapContext)
	        	iKey = ((MapContext)owner).getOwnerKey();

	        switch (((iKey % 9) + 2)) {
	            case 2:
	            	mode = 3;

	                break;
	            case 3:
	            	mode = 7;

	                break;
	            case 4:
	            	mode = 9;

	                break;
	            case 5:
	            	mode = 10;

	                break;
	            case 6:
	            	mode = 8;

	                break;
	            case 7:
	            	mode = 1;

	                break;
	            case 8:
	            	mode = 6;

	                break;
	            case 9:
	            	mode = 4;

	                break;
	            case 10:
	                mode = 2;

	                break;
	            default:
	                mode = 5;
	        }
		}
	}

	public final ElementState getImagePart() {
		if(imagePart == null)
			imagePart = new ElementState(host.getSourceSpec(), this);
		
		return imagePart;
	}

	public final ParagraphProps getTextPart() {
		if(textPart == null)
			textPart = new ParagraphProps(host.getSourceSpec(), this);
		
		return textPart;
	}
	
    public final Color2 getFont() {
    	return getTextPart().resolve();
    }
}
