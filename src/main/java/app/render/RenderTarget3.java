/*
 * Declares a render target's setters for colour, alignment, brush and visibility, plus canvas and
 * fill-builder accessors.
 */
package app.render;

public interface RenderTarget3 {
   void setListener(Color2 value);

   void setAlignment(int alignment);

   StyleSetter getCanvas();

   void setBrush(ColorValue brush);

   FillDefinition getBuilder();

   void setVisible(boolean visible);
}
