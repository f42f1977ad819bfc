/*
 * Holds a colour state for a diagram node, where mode picks the kind and modes 3 to 5 are
 * terminal. setLineColor and setPrimaryState set primaryState, setFillColor sets pendingState, and
 * an Effects object built on this state holds the effect settings. finish runs once: flush and
 * dispose enable the effects, while finalize does not.
 */
package app.render;

public final class SectionState implements RenderTarget {

   public int mode;
   public DiagramNode host;
   public boolean flushed;
   public boolean fresh;
   public Color2 primaryState;
   public Color2 pendingState;
   public Effects listener;
   public boolean finished = false;


   public SectionState (DiagramNode host) {
      this.host = host;
      this.primaryState = Color2.white();
      this.pendingState = Color2.white();
      this.flushed = false;
      this.fresh = true;
      this.mode = 1;
      this.listener = new Effects(this);
   }

   @Override
   public final void setLocked (boolean locked) {}

   @Override
   public final void setHidden (boolean hidden) {}

   @Override
   public final void setShadow (ColorValue attributes) {}

   @Override
   public final void setGlow (ColorValue attributes) {}

   @Override
   public final void setFillColor (Color2 color) {
      this.pendingState = color;
   }

   @Override
   public final void setVisible (boolean visible) {
      // Any call clears fresh, so fresh stays true only until the first visibility change.
      this.flushed = visible;
      this.fresh = false;
   }

   @Override
   public final void setLineColor (Color2 color) {
      this.primaryState = color;
   }

   public final void setPrimaryState (Color2 state) {
      // Unlike setLineColor, this is ignored unless mode is 1.
      if (this.mode == 1) {
         this.primaryState = state;
      }

   }

   @Override
   public final void setOpacity (int mode) {
      this.mode = mode;
   }

   @Override
   public final Effects getSettings () {
      return this.listener;
   }

   public final boolean sameAs (SectionState other) {
      if (!this.isTerminal() && !other.isTerminal()) {
         if (this.mode != other.mode) {
            return false;
         } else if (!(this.mode == 0?new Color2():this.pendingState).equals(other.mode == 0?new Color2():other.pendingState)) {
            return false;
         } else if (!this.getState().equals(other.getState())) {
            return false;
         } else {
            return true;
         }
      } else if (this.isTerminal() != other.isTerminal()) {
         return false;
      } else if (!this.listener.isSameAs(other.listener)) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int getCount () {
      return this.mode;
   }

   public final void refresh () {
      switch (this.mode) {
         case 0:
            return;
         case 2:
            // Mode 2 replaces primaryState with a clone of itself through getState, and every mode
            // other than 0 and 2 resets the effects.
            this.primaryState = app.draw.ChartDrawUtils.cloneValue(this.getState());
            return;
         default:
            this.listener.reset();
      }
   }

   /** Releases the state (DiagramNode's teardown), as flush. */
   public final void dispose () {
      this.finish(true);
   }

   /** True while a colour state is set (mode 0 is none). */
   public final boolean hasContent () {
      return this.mode != 0;
   }

   public final boolean isTerminal () {
      return this.mode == 3 || this.mode == 5 || this.mode == 4;
   }

   public final boolean hasRoom () {
      if (this.isTerminal()) {
         return false;
      } else if (this.mode == 0) {
         return true;
      } else {
         // Alpha is masked to 0–255, so an alpha of 251 or more means there is no room.
         return (this.primaryState.getAlpha() & 255) <= 250;
      }
   }

   /** A picture (texture, mode 4) fill: its image is the fill effects' ResourceHolder2. */
   public final boolean isPictureFill () {
      return this.mode == 4;
   }

   public final Color2 getState () {
      return this.mode == 0?new Color2():this.primaryState;
   }

   @Override
   public final void flush () {
      this.finish(true);
   }

   @Override
   public final void finalize () {
      this.finish(false);
   }

   public final void finish (boolean emit) {
      // The finished guard makes later calls do nothing, so only the first call decides whether
      // the effects are enabled.
      if (!this.finished) {
         if (emit && this.listener != null) {
            this.listener.setEnabled(true);
         }

         this.finished = true;
      }

   }
}
