/*
 * Pairs a Line and a SectionState built from one DiagramNode, with colors taken from its matrix,
 * and exposes them as the chart source's styles and data. Pausing releases the holder and finishes
 * the renderer, while finalization only marks it disposed.
 */
package app.render;

public final class ResourceHolder implements ChartSource {
   public boolean disposed = false;
   public SectionState renderer;
   public Line info;

   public ResourceHolder(DiagramNode config) {
      this.info = new Line(config);
      this.renderer = new SectionState(config);
      this.renderer.primaryState = config.getMatrix(false).indexToColor(55);
      this.info.color = config.getMatrix(false).indexToColor(40);
   }

   @Override
   public final void onPause() {
      this.release(true);
   }

   /**
    * The disposed flag makes any later call a no-op, so a pause followed by finalization finishes
    * the renderer at most once.
    */
   public final void release(boolean finishRenderer) {
      if(!this.disposed) {
         if(finishRenderer && this.renderer != null) {
            this.renderer.finish(true);
         }

         this.disposed = true;
      }

   }

   public final SectionState getRenderer() {
      return this.renderer;
   }

   @Override
   public final RenderTarget3 getStyles() {
      return this.info;
   }

   @Override
   public final RenderTarget getData() {
      return this.renderer;
   }

   @Override
   public final void finalize() {
      this.release(false);
   }
}
