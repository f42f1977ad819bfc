/*
 * Looks up named files in a resources folder beside the ResourcesAnchor class on the classpath.
 * openResource returns null when the file is absent or opening fails. readResource turns that null
 * into a RuntimeException and otherwise reads the whole entry into a byte array.
 */
package ads.internal;

import app.io.EntryResult;

import render.ResourcesAnchor;
import app.render.StreamCopier;

import java.io.InputStream;

public final class ResourceLoader {
   /**
    * Built once from the anchor's package name with dots replaced by slashes, so the prefix is a
    * classpath path ending in /resources/.
    */
   public static final String RESOURCE_PREFIX = android.support.v4.media.b_2.i("/")
         .append(ResourcesAnchor.class.getPackage().getName().replace('.', '/')).append("/resources/").toString();

   public static EntryResult openResource(String name) {
      try {
         String prefix = RESOURCE_PREFIX;
         // The leading slash makes getResourceAsStream resolve from the classpath root, not from
         // this class's package.
         InputStream stream = ResourceLoader.class.getResourceAsStream(prefix + name);
         if (stream == null) {
            return null;
         } else {
            EntryResult result = new EntryResult(stream);
            return result;
         }
      } catch (Exception e) {
         return null;
      }
   }

   public static byte[] readResource(String name) {
      EntryResult resource = openResource(name);
      if (resource == null) {
         RuntimeException error = new RuntimeException(android.support.v4.media.a_2.d(name, " not found."));
         throw error;
      } else {
         return StreamCopier.readAll(resource, true);
      }
   }
}
