/*
 * Unchecked exception that carries only a message and no cause.
 */
package ads.internal;

import app.util.ErrorCodes;

public final class InitializationException extends RuntimeException {
   public InitializationException(String message) {
      super(message);
      int code = ErrorCodes.code;
   }
}
