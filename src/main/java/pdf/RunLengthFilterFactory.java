/*
 * Supplies the run-length filter: it writes through a RunLengthEncoder and reports the PDF filter
 * name RunLengthDecode.
 */
package pdf;

import app.io.ByteStream;
import fonts.FontStrategy;

public final class RunLengthFilterFactory extends FontStrategy {
   public RunLengthFilterFactory() {
      super(11);
   }

   @Override
   public final FilterStream createWriter(ByteStream stream) {
      return new RunLengthEncoder(stream);
   }

   @Override
   public final String getName() {
      return "RunLengthDecode";
   }
}
