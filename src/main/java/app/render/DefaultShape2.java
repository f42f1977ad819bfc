package app.render;

public final class DefaultShape2 extends SheetShape {
   public DefaultShape2(SheetShapeList records, int index) {
      // The record list is passed both as the owner and as the last argument, and 30 is fixed for
      // every shape built here.
      super(records, 30, index, records);
   }
}
