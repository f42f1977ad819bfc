/*
 * Adapter that turns each finished listener batch into one onEvents call. It pairs the batch's
 * flags with the event times recorded in the EventCollector.
 */
package app.events;

import app.events.Closeable.EventFlags;

import flow.Step;

import player.ConditionRule;

import util.FlagSet;
import util.RectF;

public final class SourceListenerUpdate implements RectF.BatchListener, Step {

    public final Object player;
    public final Object rule;

    public SourceListenerUpdate(Object obj, Object obj2) {
        this.player = obj;
        this.rule = obj2;
    }

    @Override // util.RectF.BatchListener
    public final void onBatchFinished(Object obj, FlagSet flags) {
        Closeable closeable = (Closeable)obj;
        EventCollector collector = (EventCollector)this.player;
        ConditionRule conditionRule = (ConditionRule)this.rule;
        // EventFlags copies only the times for this batch's flags, so later changes to
        // collector.eventTimes do not reach it.
        EventFlags eventFlags = new EventFlags(flags, collector.eventTimes);
        closeable.onEvents(conditionRule, eventFlags);
    }
}
