/*
 * Adapts many unrelated interfaces onto one untyped delegate, with kind choosing the role at
 * construction. Each method casts delegate to the single type it needs, such as a BlockWriter,
 * Coercible, TaskQueue, SheetWriter, ContextProvider, Resolver, ResourceHandle or AdManager, and
 * forwards the call. Only the methods that match the delegate can succeed; the others throw
 * ClassCastException. The Coercible methods share one lookup path: use the value if it is
 * selected, else its child, else search a number-format range and mark that range sparse. The
 * error paths in dispatchFirst and onError report only while the OMID_DISPLAY flag is on.
 */
package ads.internal;

import android.app.Application;

import ads.Callback;
import app.ads.di.ChartComponent;
import ads.Disposable;
import ads.Event;
import ads.ExecutionTask;
import app.ads.di.Flag;
import app.ads.di.Flags;
import ads.Handler;
import ads.Item;
import ads.Listener;
import ads.Observer;
import ads.Payload;
import ads.Presenter;
import ads.Resolver;
import ads.ResourceHandle;
import ads.Result;
import ads.SelectionKey;
import ads.Target;
import ads.TaskQueue;
import ads.Visitor;

import app.ads.di.FlagRegistry;

import app.io.AbstractByteStream;
import app.io.ByteStream;

import providers.ContextProvider;
import providers.Sheet;
import providers.SheetProvider;

import app.render.ArrayFormulaOps;
import app.render.BooleanNode;
import app.render.CellRangeView;
import app.render.Coercible;
import app.render.ControlPoint;
import app.render.FlagAccessors;
import app.render.Formattable;
import app.render.BlockWriter;
import app.render.ScriptCursor;

import runtime.AdServices;

import zip.stream.SheetWriter;
import zip.stream.ZipEntryInfo;

import java.util.ArrayList;
import java.util.List;

public class DisplayBridge implements FlagAccessors, Coercible, Listener, ChartComponent, Presenter, Disposable, Observer, Callback, SheetProvider {
   /**
    * Selects the behaviour of apply, which tests only 6 and 10; the constructors set 2 for the
    * list form and 0 for the zip-writer form.
    */
   public final int kind;
   /**
    * Not type-checked when set, so a mismatch shows up only as ClassCastException in whichever
    * method later casts it.
    */
   public Object delegate;

   /**
    * Default role is kind 2 over a new empty ArrayList, so apply takes its default branch.
    */
   public DisplayBridge() {
      this.kind = 2;
      this.delegate = new ArrayList<>();
   }

   /**
    * Lets the caller pair any kind with any delegate; nothing checks that the two fit together.
    */
   public DisplayBridge(int kind, Object delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   /**
    * Zip-writer role: kind 0 with the stream wrapped in a SheetWriter, which setDisplayLevel and
    * writeZipEntry both cast to.
    */
   public DisplayBridge(AbstractByteStream stream) {
      this.kind = 0;
      this.delegate = new SheetWriter(stream);
   }

   /**
    * Each flag accessor from here on casts delegate to BlockWriter, calls the method of the same
    * name and then returns a constant, false in most of them. The call still runs, so a delegate
    * that is not a BlockWriter throws ClassCastException.
    */
   @Override
   public boolean isAuto() {
      ((BlockWriter)this.delegate).isAuto();
      return false;
   }

   @Override
   public boolean isBold() {
      ((BlockWriter)this.delegate).isBold();
      return false;
   }

   @Override
   public final boolean isBlankLine() {
      ((BlockWriter)this.delegate).isBlankLine();
      return false;
   }

   @Override
   public boolean isCollapsed() {
      ((BlockWriter)this.delegate).isCollapsed();
      return false;
   }

   @Override
   public boolean isDirty() {
      ((BlockWriter)this.delegate).isDirty();
      return false;
   }

   @Override
   public boolean isDeleted() {
      ((BlockWriter)this.delegate).isDeleted();
      return false;
   }

   @Override
   public boolean isEmbedded() {
      ((BlockWriter)this.delegate).isEmbedded();
      return false;
   }

   @Override
   public boolean isGrouped() {
      ((BlockWriter)this.delegate).isGrouped();
      return false;
   }

   @Override
   public boolean isGlobal() {
      ((BlockWriter)this.delegate).isGlobal();
      return false;
   }

   @Override
   public boolean isHidden() {
      ((BlockWriter)this.delegate).isHidden();
      return false;
   }

   @Override
   public boolean isSummary() {
      ((BlockWriter)this.delegate).isSummary();
      return false;
   }

   @Override
   public boolean isItalic() {
      ((BlockWriter)this.delegate).isItalic();
      return false;
   }

   @Override
   public boolean isInline() {
      ((BlockWriter)this.delegate).isInline();
      return false;
   }

   @Override
   public boolean isKeepNext() {
      ((BlockWriter)this.delegate).isKeepNext();
      return false;
   }

   @Override
   public boolean isLocked() {
      ((BlockWriter)this.delegate).isLocked();
      return false;
   }

   @Override
   public boolean isPrinted() {
      ((BlockWriter)this.delegate).isPrinted();
      return false;
   }

   @Override
   public boolean isQuoted() {
      ((BlockWriter)this.delegate).isQuoted();
      return false;
   }

   @Override
   public boolean isUnderlined() {
      ((BlockWriter)this.delegate).isUnderlined();
      return false;
   }

   @Override
   public boolean isUnique() {
      ((BlockWriter)this.delegate).isUnique();
      return false;
   }

   @Override
   public boolean isVertical() {
      ((BlockWriter)this.delegate).isVertical();
      return false;
   }

   @Override
   public boolean isCompact() {
      ((BlockWriter)this.delegate).isCompact();
      return false;
   }

   @Override
   public final boolean isCurrent() {
      ((BlockWriter)this.delegate).isCurrent();
      return false;
   }

   @Override
   public boolean isDefault() {
      ((BlockWriter)this.delegate).isDefault();
      return false;
   }

   @Override
   public boolean isDirectional() {
      ((BlockWriter)this.delegate).isDirectional();
      return false;
   }

   @Override
   public boolean isPreview() {
      ((BlockWriter)this.delegate).isPreview();
      return false;
   }

   @Override
   public boolean isFixed() {
      ((BlockWriter)this.delegate).isFixed();
      return false;
   }

   @Override
   public boolean isFloating() {
      ((BlockWriter)this.delegate).isFloating();
      return false;
   }

   @Override
   public boolean isExpanded() {
      ((BlockWriter)this.delegate).isExpanded();
      return false;
   }

   /**
    * One of only two accessors that answer true, and unlike isOptional it still forwards to the
    * BlockWriter first.
    */
   @Override
   public boolean isExtended() {
      ((BlockWriter)this.delegate).isExtended();
      return true;
   }

   @Override
   public boolean isJustified() {
      ((BlockWriter)this.delegate).isJustified();
      return false;
   }

   @Override
   public boolean isLinked() {
      ((BlockWriter)this.delegate).isLinked();
      return false;
   }

   @Override
   public boolean isLeading() {
      ((BlockWriter)this.delegate).isLeading();
      return false;
   }

   @Override
   public boolean isMarked() {
      ((BlockWriter)this.delegate).isMarked();
      return false;
   }

   @Override
   public boolean isMirrored() {
      ((BlockWriter)this.delegate).isMirrored();
      return false;
   }

   @Override
   public boolean isMultiline() {
      ((BlockWriter)this.delegate).isMultiline();
      return false;
   }

   @Override
   public boolean isOpen() {
      ((BlockWriter)this.delegate).isOpen();
      return false;
   }

   /**
    * Answers true without touching delegate, so it works with any delegate, including null.
    */
   @Override
   public final boolean isOptional() {
      return true;
   }

   @Override
   public boolean isOutline() {
      ((BlockWriter)this.delegate).isOutline();
      return false;
   }

   @Override
   public boolean isPrimary() {
      ((BlockWriter)this.delegate).isPrimary();
      return false;
   }

   @Override
   public boolean isReadOnly() {
      ((BlockWriter)this.delegate).isReadOnly();
      return false;
   }

   @Override
   public final boolean isRequired() {
      ((BlockWriter)this.delegate).isRequired();
      return false;
   }

   @Override
   public boolean isArrow() {
      ((BlockWriter)this.delegate).isArrow();
      return false;
   }

   @Override
   public boolean isTrailing() {
      ((BlockWriter)this.delegate).isTrailing();
      return false;
   }

   @Override
   public final boolean isUnused() {
      ((BlockWriter)this.delegate).isUnused();
      return false;
   }

   @Override
   public boolean isVisible() {
      ((BlockWriter)this.delegate).isVisible();
      return false;
   }

   @Override
   public boolean isWrapped() {
      ((BlockWriter)this.delegate).isWrapped();
      return false;
   }

   @Override
   public boolean isWritable() {
      ((BlockWriter)this.delegate).isWritable();
      return false;
   }

   @Override
   public boolean isWeighted() {
      ((BlockWriter)this.delegate).isWeighted();
      return false;
   }

   @Override
   public boolean isZeroWidth() {
      ((BlockWriter)this.delegate).isZeroWidth();
      return false;
   }

   @Override
   public boolean isOrigin() {
      ((BlockWriter)this.delegate).isOrigin();
      return false;
   }

   /**
    * Kind 6 makes value visit the delegate as a Payload, and kind 10 makes value handle it as an
    * Event. Every other kind only casts value to Target: a non-Target value throws
    * ClassCastException, and a Target is accepted with no further effect.
    */
   @Override
   public final void apply(Object value) {
      switch(this.kind) {
      case 6:
         ((Visitor)value).visit((Payload)this.delegate);
         return;
      case 10:
         ((Handler)value).handle((Event)this.delegate);
         return;
      default:
         Target target = (Target)value;
         return;
      }
   }

   /**
    * Runs the same kind-based dispatch as apply, reached through the listener interface.
    */
   @Override
   public final void onEvent(Object value) {
       apply(value);
   }

   /**
    * Needs a ContextProvider delegate whose context is the Application object; any other context
    * class fails the cast before the Sheet is built.
    */
   @Override
   public final Object createSheet() {
      Application application = (Application)((ContextProvider)this.delegate).getContext();
      return new Sheet(application);
   }

   /**
    * Tries the value if it is selected, then its child at cursor if that is selected, and forwards
    * either to the Coercible delegate. Otherwise it searches the number-format range and accepts
    * the first match that is non-null and text. attempts is the total number of searches: with 3
    * it searches once, then retries while attempts drops from 3 to 2 and from 2 to 1, three
    * searches in all. A value of 1 or less gives one search. With no match it returns
    * BooleanNode.TRUE.
    */
   @Override
   public final Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean strict, int attempts) {
      if (value.isSelected()) {
         return ((Coercible)this.delegate).offerIndexed(value, cursor, strict, attempts);
      } else {
         // value becomes the child here, so the later range search works on the child and not on
         // the original value.
         value = value.getChild(cursor);
         if (value.isSelected()) {
            return ((Coercible)this.delegate).offerIndexed(value, cursor, strict, attempts);
         } else {
            CellRangeView range = value.getNumFormat(cursor, false);
            Formattable match = ArrayFormulaOps.findMatch(range, (Coercible)this.delegate, cursor, strict, true);
            boolean found;
            if (match != null && match.isText()) {
               found = true;
            } else {
               found = false;
            }

            // setSparse(true) runs on every exit from the search, whether a match was found or
            // not.
            if (found) {
               range.setSparse(true);
               return match;
            } else {
               // Retry the lookup until the attempts run out
               if (attempts > 1) {
                  do {
                     match = ArrayFormulaOps.findMatch(range, (Coercible)this.delegate, cursor, strict, true);
                     if (match != null && match.isText()) {
                        found = true;
                     } else {
                        found = false;
                     }

                     if (found) {
                        range.setSparse(true);
                        return match;
                     }

                     --attempts;
                  } while(attempts != 1);
               }

               range.setSparse(true);
               return BooleanNode.TRUE;
            }
         }
      }
   }

   /**
    * Single-search form of offerIndexed with the same selected and child checks. The first
    * findMatch result is returned as it is, even when it is null or not text, and the range is
    * marked sparse first.
    */
   @Override
   public final Formattable offer(ScriptCursor cursor, Formattable value, boolean strict) {
      if (value.isSelected()) {
         return ((Coercible)this.delegate).offer(cursor, value, strict);
      } else {
         value = value.getChild(cursor);
         if (value.isSelected()) {
            return ((Coercible)this.delegate).offer(cursor, value, strict);
         } else {
            CellRangeView range = value.getNumFormat(cursor, false);
            value = ArrayFormulaOps.findMatch(range, (Coercible)this.delegate, cursor, strict, true);
            range.setSparse(true);
            return value;
         }
      }
   }

   /**
    * Expects a List whose first element is an Item. A non-null Item is wrapped in an ExecutionTask
    * with code 5 and run on the delegate TaskQueue's executor; a null first element is skipped.
    */
   @Override
   public final void dispatchFirst(Object value) {
      // This cast sits outside the try, so a value that is not a List throws to the caller instead
      // of being reported.
      List list = (List)value;
      try {
         Item item = (Item)list.get(0);
         if (item != null) {
            TaskQueue queue = (TaskQueue)this.delegate;
            ExecutionTask task = new ExecutionTask(5, item);
            queue.executor.execute(task);
         }
      } catch (IndexOutOfBoundsException | ClassCastException e) {
         // An empty list gives IndexOutOfBoundsException, and a wrong element or delegate type
         // gives ClassCastException; both are swallowed and reported only while OMID_DISPLAY is
         // true.
         RuntimeException error = e;
         Flag flag = Flags.OMID_DISPLAY;
         if ((Boolean)FlagRegistry.INSTANCE.store.get(flag)) {
            AdServices.INSTANCE.errorReporter.report("omid native display exp", error);
         }
      }

   }

   /**
    * Reports under the same label as dispatchFirst and only when the same flag is set; otherwise
    * the error is dropped.
    */
   @Override
   public final void onError(Throwable error) {
      Flag flag = Flags.OMID_DISPLAY;
      if ((Boolean)FlagRegistry.INSTANCE.store.get(flag)) {
         AdServices.INSTANCE.errorReporter.report("omid native display exp", error);
      }
   }

   @Override
   public void finish() {
      ((BlockWriter)this.delegate).finish();
   }

   /**
    * Forwards to a Resolver delegate; release, accepts and getResult below follow the same pattern
    * with ResourceHandle and Coercible.
    */
   @Override
   public final Result resolve(SelectionKey key) {
      return ((Resolver)this.delegate).resolve(key);
   }

   @Override
   public final void release() {
      ((ResourceHandle)this.delegate).release();
   }

   @Override
   public final boolean accepts(Formattable value, boolean strict) {
      return ((Coercible)this.delegate).accepts(value, strict);
   }

   public void setDisplayLevel(int level) {
      ((SheetWriter)this.delegate).zipStream.setLevel(2);
   }

   /**
    * Needs an AdManager delegate and builds a banner from the manager's own context, passing null
    * for the other three arguments.
    */
   @Override
   public final banner.AdView createBannerAd() {
      admanager.AdManager manager = (admanager.AdManager)this.delegate;
      return manager.createAd(manager.context, null, "BANNER", null, null).build();
   }

   @Override
   public final Formattable getResult() {
      return ((Coercible)this.delegate).getResult();
   }

   /**
    * Opens the entry before any bytes are written, then copies in 1024-byte chunks until read
    * returns zero or less, then flushes and closes the entry. Any failure, checked or not, leaves
    * through sneakyThrow without being declared.
    */
   public final void writeZipEntry(ByteStream stream, String name) {
      try {
         ZipEntryInfo entry = new ZipEntryInfo(name);
         entry.source = ControlPoint.now();
         ((SheetWriter)this.delegate).putEntry(entry);
         byte[] buffer = new byte[1024];
         int read;
         do {
            read = stream.read(buffer, 0, 1024);
            ((SheetWriter)this.delegate).write(buffer, 0, read);
         } while(read > 0);
         ((SheetWriter)this.delegate).flush();
         ((SheetWriter)this.delegate).zipStream.closeEntry();
      } catch (Throwable thrown) {
         // sneakyThrow never returns; writing throw here tells the compiler that the method ends
         // at this point.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so no check runs and the compiler asks for no
      // throws clause for checked types.
      throw (T) thrown;
   }
}
