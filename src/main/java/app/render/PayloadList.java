/*
 * Holds HookStub items tagged with a fixed kind and a replaceable payload; getElement casts the
 * stored item to HookStub, and remove passes every kind except 0 to the base list's removal.
 */
package app.render;

import app.model.ChartBase;

/**
 * A list of hook elements whose behaviour on remove(index) depends on kind.
 */
public final class PayloadList extends BaseList implements ChartBase {
   public final int kind;
   public Object payload;

   public PayloadList(int i, Object pl) {
      super(0);
      this.kind = i;
      this.payload = pl;
   }

   @Override
   public final void remove(int idx) {
      switch (this.kind) {
         case 0:
            this.getElement(idx).getClass();
            throw null;
         default:
            super.remove(idx);
      }
   }

   public final HookStub getElement(int idx) {
      return (HookStub)this.items.get(idx);
   }
}
