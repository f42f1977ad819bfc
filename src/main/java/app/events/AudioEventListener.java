/*
 * Listener contract that bundles ConditionRule.Listener, SourceListener, Meter.Listener and
 * SessionListener and adds the audio and video callbacks. These cover decoder initialization with
 * a timestamp, duration and name, decoder release, input format changes with a CacheKey, and
 * errors from the codec, decoder and sink. They also cover enabling and disabling with
 * PositionCalc counters, underruns, dropped frames, the first rendered frame and stream end.
 * setPlayer takes a player with a Looper, and addEventSink takes further sinks.
 */
package app.events;

import android.os.Looper;

import collect.ColumnInfoTable;

import media.decoder.CacheKey;
import decoder.PositionCalc;

import meter.Meter;

import player.ConditionRule;
import player.MediaFormat;

import session.SessionListener;

import source.MediaSource;
import source.SourceListener;

public interface AudioEventListener
        extends ConditionRule.Listener, SourceListener, Meter.Listener, SessionListener
{
    void onAudioCodecError(Exception error);

    void onAudioPositionAdvancing(long position);

    void onAudioDecoderError(Exception error);

    void onAudioSinkError(Exception error);

    void onRenderedFirstFrame(long renderTime, Object output);

    void onAudioDisabled(PositionCalc counters);

    void onAudioDecoderInitialized(long initializedAt, long initializationDuration, String decoderName);

    void onAudioUnderrun(int bufferSize, long bufferDuration, long elapsedSinceLastFeed);

    void onVideoDecoderInitialized(long initializedAt, long initializationDuration, String decoderName);

    void setPlayer(ConditionRule player, Looper looper);

    void addEventSink(EventSink sink);

    void onMediaPeriodCreated(ColumnInfoTable periods, MediaSource.PeriodId periodId);

    void onEnded();

    void onAudioStreamEnded();

    void onAudioEnabled(PositionCalc counters);

    void onAudioDecoderReleased(String decoderName);

    void onDroppedFrames(int count, long elapsed);

    void onVideoDecoderReleased(String decoderName);

    void onAudioInputFormatChanged(MediaFormat format, CacheKey evaluation);

    void onVideoInputFormatChanged(MediaFormat format, CacheKey evaluation);

    void onVideoFrameProcessingOffset(int frameCount, long totalOffset);

    void onVideoDisabled(PositionCalc counters);

    void onVideoEnabled(PositionCalc counters);
}
