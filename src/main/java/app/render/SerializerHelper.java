/*
 * Collects unrelated callbacks: it rebuilds an AdPlaybackState from a Bundle, creates a Firestore
 * component, encodes a Report into UTF-8 bytes and tells a playback listener it was released. It
 * also has two static helpers. Every constructor ignores its arguments, and the class holds no
 * state.
 */
package app.render;

import android.os.Bundle;

import app.adstate.AdPlaybackState;
import app.analytics.PlaybackListener;
import app.bundle.Bundleable;
import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.encoding.DataEncoder;
import app.events.EventDispatcher;
import app.player.MediaEvents;
import app.report.Report;
import app.reportjson.ReportEncoding;
import app.sync.SyncEngine;
import app.transport.Transformer;

import com.google.firebase.firestore.FirestoreRegistrar;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class SerializerHelper implements ComponentFactory, MediaEvents.Listener, Bundleable.Creator, Transformer, SyncEngine.Callbacks.Handler, EventDispatcher.Action {

  public SerializerHelper(int kind) {}

  @Override
  public Bundleable fromBundle(Bundle bundle) {
     // A missing group list gives an empty array; otherwise each bundled group is rebuilt in order
     // through AdGroup.CREATOR.
     ArrayList groups = bundle.getParcelableArrayList(AdPlaybackState.KEY_GROUPS);
     AdPlaybackState.AdGroup[] adGroups;
     if (groups == null) {
        adGroups = new AdPlaybackState.AdGroup[0];
     } else {
        adGroups = new AdPlaybackState.AdGroup[groups.size()];

        for(int i = 0; i < groups.size(); ++i) {
           adGroups[i] = (AdPlaybackState.AdGroup) AdPlaybackState.AdGroup.CREATOR.fromBundle((Bundle)groups.get(i));
        }
     }

     // Absent position and count keys fall back to 0, and the first AdPlaybackState argument is
     // always null.
     long position = bundle.getLong(AdPlaybackState.KEY_POSITION, 0L);
     long duration = bundle.getLong(AdPlaybackState.KEY_DURATION, -9223372036854775807L);
     int count = bundle.getInt(AdPlaybackState.KEY_COUNT, 0);
     return new AdPlaybackState(null, adGroups, position, duration, count);
  }

  @Override
  public Object create(ComponentContainer container) {
    return FirestoreRegistrar.a(container);
  }

  /**
   * Computes sqrt(base^exponent + addend); for example (3, 2, 16) gives sqrt(25) = 5.
   */
  public static double sqrtOfPowerSum(double base, double exponent, double addend) {
     return Math.sqrt(Math.pow(base, exponent) + addend);
  }

  /**
   * Returns the builder's whole content, not only the appended pair: a builder holding "x=" with 5
   * and "px" returns "x=5px".
   */
  public static String appendPair(StringBuilder builder, int value, String suffix) {
     builder.append(value);
     builder.append(suffix);
     return builder.toString();
  }

  @Override
  public Object apply(Object o) {
     Report report = (Report)o;
     DataEncoder encoder = ReportEncoding.ENCODER;
     StringWriter writer = new StringWriter();

     try {
        encoder.encode(report, writer);
     } catch (IOException e) {
        // StringWriter does not fail on write
     }

     // The report is encoded into a StringWriter, and its text is converted to bytes with UTF-8.
     return writer.toString().getBytes(Charset.forName("UTF-8"));
  }

  public SerializerHelper() {}

  public SerializerHelper(PlaybackListener.Event event, int kind) {}

  /**
   * Casts the argument to PlaybackListener and signals release.
   */
  @Override
  public void invoke(Object o) {
     ((PlaybackListener)o).onReleased();
  }
}
