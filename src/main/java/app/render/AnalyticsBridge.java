/*
 * Adapts a single untyped target to several callback interfaces, and each method casts target to
 * the type it needs. One instance therefore serves only the methods that match what was stored in
 * it. The event path works in two steps: a(handler) stores a receiver, and e(bundle, name) then
 * serializes the event to JSON and forwards it to that receiver with a "$A$:" prefix. Other
 * methods add a font to a table only when its name is absent, build a match iterator over a
 * sequence, or pass a named event on to a scheduler.
 */
package app.render;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.graphics.Font;

public class AnalyticsBridge implements mb.g_2, s9.p1_2, y9.p5_2, gc.b_2, hc.b_2 {
   /**
    * Must hold the type that the called method casts to; any other type makes that method throw
    * ClassCastException.
    */
   public Object target;

   public AnalyticsBridge() {
      super();
   }

   public AnalyticsBridge(Object target) {
      super();
      this.target = target;
   }

   /**
    * Copies every bundle key into a nested "parameters" object. For example, the bundle {a=1} with
    * name "x" yields an object whose "name" is "x" and whose "parameters" hold a=1.
    */
   public static String toEventJson(Bundle bundle, String name) throws JSONException {
      JSONObject event = new JSONObject();
      JSONObject parameters = new JSONObject();
      for (String key : bundle.keySet()) {
         parameters.put(key, bundle.get(key));
      }

      event.put("name", name);
      event.put("parameters", parameters);
      return event.toString();
   }

   @Override
   public final void d(mb.f_2 report) {
      ((mb.b_2.a_2)this.target).a(report);
   }

   public final void putIfAbsent(String name, Font f) {
      // The first font stored under a name wins; later puts with the same name are ignored.
      if (!((Hashtable)this.target).containsKey(name)) {
         ((Hashtable)this.target).put(name, f);
      }

   }

   @Override
   public final void e(Bundle bundle, String name) {
      hc.a_2 handler = (hc.a_2)this.target;
      // Target is null until a(handler) has run, so events arriving earlier are dropped without
      // any log.
      if (handler != null) {
         try {
            handler.a("$A$:" + toEventJson(bundle, name));
         } catch (JSONException e) {
            // A serialization failure only logs a warning, and the event is lost.
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable)null);
         }
      }
   }

   @Override
   public final Iterator c(TableExporter splitter, CharSequence sequence) {
      s9.ve_2 pattern = (s9.ve_2)this.target;
      s9.me_2 matcher = new s9.me_2(pattern.v.matcher(sequence));
      return new s9.m_2(splitter, sequence, matcher);
   }

   @Override
   public final void a(hc.a_2 handler) {
      // Replaces target, so e() forwards to this handler from now on.
      this.target = handler;
      boolean loggable = false;
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         loggable = true;
      }

      if (loggable) {
         Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", (Throwable)null);
      }

   }

   @Override
   public final void b(String name, Bundle params) {
      // TextUtils.isEmpty is also true for null. Such events are reported as an error when logger
      // G is set and are otherwise dropped silently.
      if (TextUtils.isEmpty(name)) {
         y9.o2_2 logger = ((y9.j5_2)this.target).G;
         if (logger != null) {
            logger.c().B.b("_err", "AppId not known when logging event");
         }

      } else {
         ((y9.j5_2)this.target).u().s(new r8.d_2(this, name, params));
      }
   }
}
