/*
 * Receives player events through many callbacks, most of which take no arguments. The small
 * dispatcher classes in this package each cast their target to this type and call one or more of
 * these methods. EventTime is an immutable-field snapshot of ten timing and position values with
 * value-based equality. EventFlags pairs the flag set of one batch of events with the EventTime
 * recorded for each flag, and it reaches listeners through onEvents.
 */
package app.events;

import android.util.SparseArray;

import java.util.Arrays;

import checks.ValueBox;

import decoder.PositionCalc;

import player.BorderInfo;
import player.ConditionRule;
import player.PlaybackFailure;

import source.LoadInfo;
import source.MediaSource;

import util.FlagSet;

import video.FrameSize;

public interface Closeable
{
    /**
     * FrameEvent forwards its stored frame count and elapsed milliseconds here unchanged.
     */
    void onDroppedFrames(EventTime eventTime, int count, long elapsedMs);

    void onPlayerStateChanged();

    /**
     * EventDispatch calls this when its kind is anything other than 0, casting its payload to
     * LoadInfo; a payload of another type throws ClassCastException there.
     */
    void onLoadCompleted(EventTime eventTime, LoadInfo loadInfo);

    @Deprecated
    void onSeekStarted();

    @Deprecated
    void onSeekCompleted();

    void onTracksChanged();

    @Deprecated
    void onPlayWhenReadyChanged();

    @Deprecated
    void onRepeatModeChanged();

    void onTimelineChanged();

    @Deprecated
    void onAudioUnderrunEnd();

    void onDecoderEnabled();

    void onDecoderInitialized();

    void onDecoderInputFormatChanged();

    void onDecoderDisabled();

    @Deprecated
    void onAudioEnabled();

    @Deprecated
    void onAudioDisabled();

    void onAudioPositionAdvancing();

    void onVideoEnabled();

    void onVideoDecoderReleased();

    void onTextChanged();

    void onVideoDisabled();

    void onMetadataChanged();

    void onLoadStarted();

    void onEnded();

    @Deprecated
    void onLoadCanceled();

    void onPlaybackStateChanged();

    void onPlayerReleased();

    void onStopped();

    void onCountersReported(PositionCalc counters);

    void onLoadingChanged();

    void onVideoSizeChanged(FrameSize size);

    /**
     * LoadErrorEvent calls this with the LoadInfo, the only constructor argument it keeps.
     */
    void onUpstreamDiscarded(LoadInfo loadInfo);

    void onRendererLost();

    @Deprecated
    void onPlayerError();

    void onDrmSessionAcquired();

    void onStarted();

    @Deprecated
    void onDrmKeysRestored();

    void onBufferingStarted();

    /**
     * ReleaseEvent passes its kind value here right after calling onSeekStarted.
     */
    void onDroppedVideoFrames(int reason);

    void onDrmKeysRemoved();

    void onBufferingEnded();

    void onFrameRendered();

    void onDrmSessionReleased();

    void onDrmKeysLoaded();

    @Deprecated
    void onAudioStreamEnded();

    void onLoadError();

    @Deprecated
    void onIsPlayingChanged();

    void onVolumeChanged();

    void onShuffleChanged();

    void onDeviceChanged();

    void onPlayerFailed(PlaybackFailure error);

    void onEventsUpdated();

    void onCuesChanged();

    void onMetadata();

    void onPositionChanged();

    void onRenderedFirstFrame();

    void onSessionStarted();

    void onSessionEnded();

    void onRepeatStarted();

    @Deprecated
    void onAttributesChanged();

    void onBandwidthChanged();

    void onRendererReady();

    void onSurfaceChanged();

    @Deprecated
    void onSkipSilenceChanged();

    void onLoopEnded();

    @Deprecated
    void onSeekProcessed();

    void onAudioSessionChanged();

    void onVideoCodecError();

    void onAudioCodecError();

    /**
     * SourceListenerUpdate calls this once per finished batch, with an EventFlags built from that
     * batch's flags.
     */
    void onEvents(ConditionRule player, EventFlags eventFlags);

    @Deprecated
    void onSeekDone();

    void onPlayerCreated();

    void onStreamStopped();

    /**
     * Every field is final and is assigned once in the constructor.
     */
    public static final class EventTime
    {
        public final long realtimeMs;
        public final BorderInfo timeline;
        public final int windowIndex;
        public final MediaSource.PeriodId windowMediaPeriodId;
        public final long eventPositionMs;
        public final BorderInfo currentTimeline;
        public final int currentWindowIndex;
        public final MediaSource.PeriodId currentMediaPeriodId;
        public final long currentPositionMs;
        public final long totalBufferedDurationMs;

        /**
         * The eventPlaybackPositionMs and currentPlaybackPositionMs arguments are stored as
         * eventPositionMs and currentPositionMs.
         */
        public EventTime(long realtimeMs, BorderInfo timeline, int windowIndex, MediaSource.PeriodId windowMediaPeriodId, long eventPlaybackPositionMs, BorderInfo currentTimeline, int currentWindowIndex, MediaSource.PeriodId currentMediaPeriodId, long currentPlaybackPositionMs, long totalBufferedDurationMs)
        {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.windowMediaPeriodId = windowMediaPeriodId;
            this.eventPositionMs = eventPlaybackPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPositionMs = currentPlaybackPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }

        @Override
        public final boolean equals(Object o)
        {
            // Identity check first, then an exact class match is required, so null and any other
            // type compare unequal.
            if (this == o)
            {
                return true;
            }
            else if (o != null && EventTime.class == o.getClass())
            {
                EventTime eventTime = (EventTime) o;
                // The six primitive fields are compared first with ==, and only if all of them
                // match are the four reference fields checked through ValueBox.areEqual.
                return this.realtimeMs == eventTime.realtimeMs && this.windowIndex == eventTime.windowIndex && this.eventPositionMs == eventTime.eventPositionMs && this.currentWindowIndex == eventTime.currentWindowIndex && this.currentPositionMs == eventTime.currentPositionMs && this.totalBufferedDurationMs == eventTime.totalBufferedDurationMs && ValueBox.areEqual(this.timeline, eventTime.timeline) && ValueBox.areEqual(this.windowMediaPeriodId, eventTime.windowMediaPeriodId) && ValueBox.areEqual(this.currentTimeline, eventTime.currentTimeline) && ValueBox.areEqual(this.currentMediaPeriodId, eventTime.currentMediaPeriodId);
            }
            else {
                return false;
            }
        }

        @Override
        public final int hashCode()
        {
            // Hashes the same ten fields that equals compares, in declaration order, with the
            // primitives boxed to fit the Object array.
            return Arrays.hashCode(new Object[]{Long.valueOf(this.realtimeMs), this.timeline, Integer.valueOf(this.windowIndex), this.windowMediaPeriodId, Long.valueOf(this.eventPositionMs), this.currentTimeline, Integer.valueOf(this.currentWindowIndex), this.currentMediaPeriodId, Long.valueOf(this.currentPositionMs), Long.valueOf(this.totalBufferedDurationMs)});
        }
    }

    public static final class EventFlags
    {
        public final FlagSet flags;
        public final SparseArray<EventTime> eventTimes;

        /**
         * The flags are kept as given, but the event times are copied into a new array holding one
         * entry per flag position, in the flag set's order.
         */
        public EventFlags(FlagSet flags, SparseArray<EventTime> eventTimes)
        {
            this.flags = flags;
            SparseArray<EventTime> eventTimesCopy = new SparseArray<>(flags.size());
            for (int i = 0; i < flags.size(); i++)
            {
                int eventFlag = flags.get(i);
                // A flag with no recorded time yields null, since SparseArray.get returns null for
                // absent keys, and append still stores that null.
                EventTime eventTime = eventTimes.get(eventFlag);
                eventTimesCopy.append(eventFlag, eventTime);
            }
            this.eventTimes = eventTimesCopy;
        }

        /**
         * Tests the flag set's bits directly; the eventTimes copy plays no part.
         */
        public final boolean contains(int event)
        {
            return this.flags.bits.get(event);
        }
    }
}
