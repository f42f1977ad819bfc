/*
 * A composite node tied to a repeated area that decides, when visited, whether it takes part. With
 * no area, or no different area registered under the same key, it visits normally. If a different
 * area overlaps, it first counts how many tiles of that area cover this one, stores the count once
 * in element.count, and then visits. If a different area does not overlap, the node and its
 * children are skipped.
 */
package pdf;

import app.brush.AffineMatrix;
import app.chart3.AxisLayout;
import app.geometry.Bounds;
import java.util.ArrayList;

public final class ShapeNode extends CompositeNode implements ContentSource {
    public RepeatedArea element;
    public AffineMatrix transform;
    public ShapeNode2 content;
    public TextNode context;
    public boolean done = false;

    @Override
    public void accept(PathVisitor visitor) {
        if(this.element != null) {
            // The visitor's mapByKey supplies the area registered for this key, which this node's
            // own area is compared against.
            RepeatedArea other = (RepeatedArea)visitor.mapByKey.get(this.element.key);
            if(other == null || this.element.isSameAs(other)) {
                visitor.visitShape(this);
                super.accept(visitor);
                visitor.leaveShape(this);
                return;
            }

            // A different area that does not overlap falls through to the return, so visitShape,
            // the children and leaveShape are all skipped.
            if(this.element.overlaps(other)) {
                // count acts as a cache: once it is nonzero, later visits skip the tiling.
                if(this.element.count == 0) {
                    Bounds tile = other.bounds;
                    Bounds cell = new Bounds();
                    int visibleCount = 0;

                    //以另一元素的边界为单元平铺，统计与本元素边界相交（宽高都大于0.5）的块数。
                    countTiles: {
                        // Example: for a 100x100 area at 0,0 and a 40x40 tile at 0,0, columns and
                        // rows run from 0 to 4. Cells at 0, 40 and 80 on each axis overlap, the
                        // loop breaks at column 3, row 3, and visibleCount is 9.
                        for(int column = 0; (float)column < this.element.bounds.width / tile.width + 2.0F; ++column) {
                            for(int row = 0; (float)row < this.element.bounds.height / tile.height + 2.0F; ++row) {
                                if(this.element.rightToLeft) {
                                    cell.x = tile.x - tile.width * (float)column;
                                } else {
                                    cell.x = tile.x + tile.width * (float)column;
                                }

                                cell.y = tile.y + tile.height * (float)row;
                                cell.width = tile.width;
                                cell.height = tile.height;
                                //由于每个temp的width和height是固定的，但是有的temp只能显示一部分，所以需要计算显示
                                //的宽度和高度。
                                Bounds visible = new Bounds(cell.getOrigin(), cell.getExtent());
                                visible.intersectWith(this.element.bounds);
                                if(visible.getExtent().yCoord > 0.5D && visible.getExtent().xCoord > 0.5D) {
                                    ++visibleCount;
                                }

                                if(this.element.rightToLeft) {
                                    // Breaks once a cell lies past the far horizontal edge in the
                                    // direction of travel and below the bottom, because later
                                    // cells only move further away.
                                    if(cell.x + cell.width < this.element.bounds.x && cell.y > this.element.bounds.y + this.element.bounds.height) {
                                        break countTiles;
                                    }
                                } else if(cell.x > this.element.bounds.x + this.element.bounds.width && cell.y > this.element.bounds.y + this.element.bounds.height) {
                                    break countTiles;
                                }
                            }
                        }

                        //未提前结束时按一块计。
                        visibleCount = 1;
                    }

                    // A count of 1 or less is stored as 1; only a count above 1 adds this node to
                    // the visitor's list for the key, and only if that list exists.
                    if(visibleCount > 1) {
                        this.element.count = visibleCount;
                        ArrayList list = (ArrayList)visitor.listsByType.get(this.element.key);
                        if(list != null) {
                            AxisLayout.addAndGetIndex(this, list);
                        }
                    } else {
                        this.element.count = 1;
                    }
                }

                visitor.visitShape(this);
                super.accept(visitor);
                visitor.leaveShape(this);
            }

            return;
        }

        visitor.visitShape(this);
        super.accept(visitor);
        visitor.leaveShape(this);
    }

    @Override
    public boolean hasContent() {
        // Reports no content of its own; resources and matrix come from content and transform.
        return false;
    }

    @Override
    public ShapeNode2 getResources() {
        return this.content;
    }

    @Override
    public AffineMatrix getMatrix() {
        return this.transform;
    }
}
