/*
 * Shape of type 17 that carries five integer settings with fixed defaults; constructing it also
 * sets flag 575 on its builder's first section.
 */
package app.render;

public final class SessionConfig extends SheetShape {
   public int backoffFactor = 1;
   public int batchSize = 10;
   public int maxRetries = 15;
   public int retryCount = 0;
   public int timeoutSeconds = 100;

   public SessionConfig(SheetShapeList list) {
      super(list, 17, list);
      this.builder.getFirstSection().setFlag(575, 1, true);
   }
}
