/*
 * Drawable tree node that owns an ordered list of child drawables. addChild rejects null, sets the
 * child's parent to this node and gives the child to AxisLayout.addAndGetIndex together with the
 * children list. accept passes the visitor to each child in list order.
 */
package pdf;

import app.chart3.AxisLayout;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompositeNode extends Drawable {
   public ArrayList children;

   public CompositeNode() {
      this.children = new ArrayList();
   }

   public final void addChild(Drawable node) {
      if(node == null) {
         throw new IllegalArgumentException("node");
      }

      // The parent link is set before insertion, so the child already points back to this node
      // when it joins the list.
      node.parent = this;
      AxisLayout.addAndGetIndex(node, this.children);
   }

   /** Adds a child node (= addChild). */
   public final void add(Drawable node) {
      this.addChild(node);
   }

   @Override
   public void accept(PathVisitor visitor) {
      // The node passes the visitor only to its children and does nothing with it itself;
      // subclasses may override this.
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Drawable child = (Drawable)iterator.next();
         child.accept(visitor);
      }

   }
}
