/*
 * Mode 0 orders HyperlinkInfo by area start row, then start column. Any other mode orders PagePair
 * ascending by header scale.
 */
package app.render;

import java.util.Comparator;

public final class SwitchComparator implements Comparator {
	
	public final int mode;
	
	@Override
	public final int compare(Object first,Object second) {
		switch(this.mode) {
		case 0:
			CellArea area = ((HyperlinkInfo)first).context;
			CellArea otherArea = ((HyperlinkInfo)second).context;
			int value = area.startRow;
			int other = otherArea.startRow;
			// Example: start rows both 4 with start columns 2 and 5 returns -1.
			if(value <= other) {
				if(value >= other) {
					value = area.startColumn;
					other = otherArea.startColumn;
					if(value > other) {
						return 1;
					}

					if(value >= other) {
						return 0;
					}
				}

				return -1;
			}

			return 1;
		default:
			StyleProperties header = ((PagePair)first).header;
			StyleProperties otherHeader = ((PagePair)second).header;
			if(header.getScale() <= otherHeader.getScale()) {
				return header.getScale() < otherHeader.getScale()?-1:0;
			}

			return 1;
		}
	}
	
	public SwitchComparator(int mode) {
		this.mode = mode;
	}
}
