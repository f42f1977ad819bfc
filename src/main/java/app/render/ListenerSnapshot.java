/*
 * One untyped set of four fields serves three uses, and each method casts them to the types of its
 * own use. The composite constructor makes the object a forwarding listener: load and session
 * events are keyed to a child by id, have their period key and media times mapped through the
 * composite, and go to dispatchers rebuilt whenever the period key changes. The four-source
 * constructor makes it a factory whose get() builds a TaskInitializer. sameAs and copyFrom treat
 * listeners as an ArrayList and the other three fields as WorkbookPermissions. Calling a method on
 * an object built for another use throws ClassCastException.
 */
package app.render;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.ads.di.CompositeSource;
import app.ads.di.Constants;
import app.ads.di.LoadData;
import app.ads.di.LoadEventDispatcher;
import app.ads.di.LoadEventInfo;
import app.ads.di.MediaEventListener;
import app.ads.di.PeriodKey;
import app.ads.di.SessionEventDispatcher;
import app.ads.di.SessionEventListener;
import app.factory.ValueFactory;
import app.guard.LockGuard;
import app.source.ValueSource;
import app.storage.EventStorage;
import app.tasks.TaskInitializer;
import app.tasks.TaskScheduler;

public final class ListenerSnapshot implements ValueFactory, MediaEventListener, SessionEventListener {
    public Object listeners;
    public Object source;
    public Object firstSlot;
    public Object secondSlot;

    /**
     * The dispatchers copy the composite's current indices with a null period key, so the first
     * event with a non-null key replaces them. num becomes the child id that is passed to mapTime,
     * mapPeriodKey and prepareChild.
     */
    public ListenerSnapshot(CompositeSource compositeSource, Integer num) {
        this.source = compositeSource;
        LoadEventDispatcher loadDispatcher = compositeSource.loadDispatcher;
        this.firstSlot = new LoadEventDispatcher(loadDispatcher.index, null);
        SessionEventDispatcher sessionDispatcher = compositeSource.sessionDispatcher;
        this.secondSlot = new SessionEventDispatcher(sessionDispatcher.index, null);
        this.listeners = num;
    }

    public ListenerSnapshot() {
    }

    /**
     * Only get() reads these providers, and it resolves them on each call rather than here.
     */
    public ListenerSnapshot(ValueSource executorSource, ValueSource storageSource, TaskSchedulerSource schedulerSource, ValueSource guardSource) {
        this.listeners = executorSource;
        this.firstSlot = storageSource;
        this.secondSlot = schedulerSource;
        this.source = guardSource;
    }

    public final boolean matches(ListenerSnapshot other) {
        return this.sameAs(other);
    }

    /**
     * Each field pair counts as equal when both are null, and as unequal when exactly one is null.
     * Otherwise the lists are compared and the others go through WorkbookPermissions.sameAs.
     */
    public final boolean sameAs(ListenerSnapshot listenerSnapshot) {
        if (this.listeners != null || listenerSnapshot.listeners != null) {
            if (this.listeners == null || listenerSnapshot.listeners == null) {
                return false;
            }
            // Only list sizes are compared, so lists holding [a, b] and [c, d] match.
            if (((ArrayList) this.listeners).size() != ((ArrayList) listenerSnapshot.listeners).size()) {
                return false;
            }
        }
        if (this.firstSlot != null || listenerSnapshot.firstSlot != null) {
            if (this.firstSlot == null) {
                return false;
            }
            if (listenerSnapshot.firstSlot == null || !((WorkbookPermissions) this.firstSlot).sameAs((WorkbookPermissions) listenerSnapshot.firstSlot)) {
                return false;
            }
        }
        if (this.secondSlot != null || listenerSnapshot.secondSlot != null) {
            if (this.secondSlot == null) {
                return false;
            }
            if (listenerSnapshot.secondSlot == null || !((WorkbookPermissions) this.secondSlot).sameAs((WorkbookPermissions) listenerSnapshot.secondSlot)) {
                return false;
            }
        }
        if (this.source == null && listenerSnapshot.source == null) {
            return true;
        }
        if (this.source == null) {
            return false;
        }
        if (listenerSnapshot.source == null || !((WorkbookPermissions) this.source).sameAs((WorkbookPermissions) listenerSnapshot.source)) {
            return false;
        }
        return true;
    }

    public final void copyFrom(ListenerSnapshot listenerSnapshot) {
        // Each field is replaced only when the other object's field is non-null. A null there
        // keeps this object's current value. The new list holds the same element references.
        if (listenerSnapshot.listeners != null) {
            this.listeners = new ArrayList();
            ((ArrayList) this.listeners).addAll((ArrayList) listenerSnapshot.listeners);
        }
        if (listenerSnapshot.firstSlot != null) {
            // The copy takes kind, value and flags, so each slot gets its own WorkbookPermissions
            // rather than sharing the source's.
            WorkbookPermissions copy = new WorkbookPermissions();
            this.firstSlot = copy;
            WorkbookPermissions other = (WorkbookPermissions) listenerSnapshot.firstSlot;
            copy.kind = other.kind;
            copy.value = other.value;
            copy.flags = other.flags;
        }
        if (listenerSnapshot.secondSlot != null) {
            WorkbookPermissions copy = new WorkbookPermissions();
            this.secondSlot = copy;
            WorkbookPermissions other = (WorkbookPermissions) listenerSnapshot.secondSlot;
            copy.kind = other.kind;
            copy.value = other.value;
            copy.flags = other.flags;
        }
        if (listenerSnapshot.source != null) {
            WorkbookPermissions copy = new WorkbookPermissions();
            this.source = copy;
            WorkbookPermissions other = (WorkbookPermissions) listenerSnapshot.source;
            copy.kind = other.kind;
            copy.value = other.value;
            copy.flags = other.flags;
        }
    }

    @Override
    public final void onLoadStarted(int i, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData) {
        if (updateSlots(periodKey)) {
            ((LoadEventDispatcher) this.firstSlot).loadStarted(loadEventInfo, adjustRange(loadData, periodKey));
        }
    }

    @Override
    public final void onLoadCompleted(int i, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData) {
        if (updateSlots(periodKey)) {
            ((LoadEventDispatcher) this.firstSlot).loadCompleted(loadEventInfo, adjustRange(loadData, periodKey));
        }
    }

    @Override
    public final void onLoadError(int i, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData, IOException iOException, boolean z) {
        if (updateSlots(periodKey)) {
            ((LoadEventDispatcher) this.firstSlot).loadError(loadEventInfo, adjustRange(loadData, periodKey), iOException, z);
        }
    }

    @Override
    public final void onFormatChanged(int i, PeriodKey periodKey, LoadData loadData) {
        if (updateSlots(periodKey)) {
            ((LoadEventDispatcher) this.firstSlot).formatChanged(adjustRange(loadData, periodKey));
        }
    }

    @Override
    public final void onLoadCanceled(int i, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData) {
        if (updateSlots(periodKey)) {
            ((LoadEventDispatcher) this.firstSlot).loadCanceled(loadEventInfo, adjustRange(loadData, periodKey));
        }
    }

    /**
     * Both times are mapped through the composite for this child's id. If neither changes, the
     * same LoadData object is returned and no copy is made.
     */
    public final LoadData adjustRange(LoadData loadData, PeriodKey periodKey) {
        long start = loadData.startTime;
        start = ((CompositeSource) this.source).mapTime(this.listeners, start);
        long end = loadData.endTime;
        end = ((CompositeSource) this.source).mapTime(this.listeners, end);
        if (start == loadData.startTime && end == loadData.endTime) {
            return loadData;
        }
        // The new LoadData is built from dataType, format and the two mapped times only.
        return new LoadData(loadData.dataType, loadData.format, start, end);
    }

    /**
     * A non-null key is mapped to the composite's key. If the mapping yields null, the child has
     * no such period and the event is dropped with false. A null key is not mapped and goes on as
     * null.
     */
    public final boolean updateSlots(PeriodKey periodKey) {
        if (periodKey != null) {
            periodKey = ((CompositeSource) this.source).mapPeriodKey(this.listeners, periodKey);
            if (periodKey == null) {
                return false;
            }
        }
        ((CompositeSource) this.source).prepareChild(this.listeners);
        // prepareChild runs before the dispatchers are checked. Each dispatcher is rebuilt with
        // the composite's current index whenever its stored period key differs from the mapped
        // one, so a later event with the same key reuses it.
        LoadEventDispatcher loadDispatcher = (LoadEventDispatcher) this.firstSlot;
        Object obj = loadDispatcher.periodKey;
        if (!Constants.areEqual(obj, periodKey)) {
            LoadEventDispatcher current = ((CompositeSource) this.source).loadDispatcher;
            this.firstSlot = new LoadEventDispatcher(current.index, periodKey);
        }
        SessionEventDispatcher sessionDispatcher = (SessionEventDispatcher) this.secondSlot;
        Object obj2 = sessionDispatcher.periodKey;
        if (!Constants.areEqual(obj2, periodKey)) {
            SessionEventDispatcher currentSession = ((CompositeSource) this.source).sessionDispatcher;
            this.secondSlot = new SessionEventDispatcher(currentSession.index, periodKey);
        }
        return true;
    }

    @Override
    public final Object get() {
        Executor executor = (Executor) ((ValueSource) this.listeners).get();
        EventStorage eventStorage = (EventStorage) ((ValueSource) this.firstSlot).get();
        TaskScheduler taskScheduler = (TaskScheduler) ((ValueSource) this.secondSlot).get();
        return new TaskInitializer(executor, eventStorage, taskScheduler, (LockGuard) ((ValueSource) this.source).get());
    }
}
