/*
 * Registers a Bouncy Castle security provider once, when the class is first initialised, trying
 * the FIPS build first and then the regular one, and records which one loaded. providerName and
 * providerLevel end as BCFIPS and 2, BC and 1, or null and 0 if neither class could be loaded and
 * instantiated.
 */
package ads.internal;

import app.util.ErrorCodes;

import java.security.Provider;
import java.security.Security;

public final class FipsProviderLoader {
   public static final String providerName;
   public static final int providerLevel;

   static {
      String name = null;
      int level = 0;
      try {
         Security.addProvider((Provider)Class.forName("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider").newInstance());
         name = "BCFIPS";
         level = 2;
         int code = ErrorCodes.code;
      } catch (Throwable fipsError) {
         // Fall back to the regular Bouncy Castle provider
         try {
            Security.addProvider((Provider)Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
            name = "BC";
            level = 1;
            int code = ErrorCodes.code;
         } catch (Throwable providerError) {
            int code = ErrorCodes.code;
         }
      }

      // Assigned once after both attempts, so the final fields get a value on every path.
      providerName = name;
      providerLevel = level;
   }
}
