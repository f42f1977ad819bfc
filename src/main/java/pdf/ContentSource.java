/*
 * Contract for a source that reports whether it has content and supplies a transform matrix and
 * resources.
 */
package pdf;

import app.brush.AffineMatrix;

public interface ContentSource {
   boolean hasContent();

   AffineMatrix getMatrix();

   ShapeNode2 getResources();
}
