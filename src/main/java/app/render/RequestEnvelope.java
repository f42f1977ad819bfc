/*
 * Serves unrelated roles through four untyped fields whose meaning depends on the constructor
 * used. The byte-oriented constructors build a section of optional parts: cell range groups,
 * reordered formula blocks and a string. encodedLength sizes that section and writeTo writes it
 * behind a flag byte. The error constructor captures a throwable chain. The ad constructors hold a
 * session, bridge, callback and sink, which onResult uses to send a signal string to an event
 * record, straight to the callback, or through a timed fetch.
 */
package app.render;

import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.ads.di.AdBatch;
import app.ads.di.AdBridge;
import app.ads.di.AdCallbackHandler;
import app.ads.di.AdEvent;
import app.ads.di.AdEventSink;
import app.ads.di.AdFlags;
import app.ads.di.AdResultCallback;
import app.ads.di.AdSession;
import app.ads.di.ReferenceGroup;
import app.ads.di.ResultListener;
import async.SignalFuture;
import app.bytes.ByteWriter;
import client.AdRuntime;
import app.ads.di.FlagRegistry;
import common.ImageMetrics;
import errors.StackFormatter;
import measure.SizeMath;
import offsets.OffsetMath;
import runtime.AdServices;
import app.util.ByteUtil;
import com.google.common.util.concurrent.Futures;

public final class RequestEnvelope implements ResultListener {

    public Object context;
    public Object secondary;
    public Object primary;
    public Object tag;

    /**
     * Wraps the instance's ranges as one group of kind 2 in secondary, which is the only part set.
     */
    public RequestEnvelope(ConditionalFormat instance) {
        ReferenceGroup normal = new ReferenceGroup();
        secondary = new ReferenceGroup[] { normal };
        normal.kind = 2;
        normal.ranges = new CellArea[instance.ranges
                .size()];

        for (int i = 0; i < instance.ranges.size(); i++) {
            ((CellArea[])normal.ranges)[i] = (CellArea) instance.ranges
                    .get(i);
        }
    }

    public RequestEnvelope(ConditionRule rule) {
		byte[] base = rule.formula1;
		boolean ok = false;
		if (base != null)
			ok = true;
		final byte[] extra = rule.formula2;
		if (extra != null)
			ok = true;
		if (ok) {
			// Creates one block per formula that is present, with formula1 first.
			primary = new byte[(base != null ? 1 : 0) + (extra != null ? 1 : 0)][];
			int startIndex = 0;
			if (base != null)
				((byte[][]) primary)[startIndex++] = base;
			if (extra != null)
				((byte[][]) primary)[startIndex++] = extra;
			// Each block is reordered from [len1][part1][len2][part2] to
			// [len1][len2][part1][part2] at the same total size; e.g. lengths 3 and 2 put part1 at
			// offset 8 and part2 at offset 11. The stored lengths must fit the array.
			for (int i = 0; i < ((byte[][]) primary).length; i++) {
				byte[] mast = ((byte[][]) primary)[i];
				byte[] data = new byte[mast.length];
				int headerLength = ByteUtil.readIntAt(0, mast);
				int extraLength = ByteUtil.readIntAt(headerLength + 4, mast);
				System.arraycopy(mast, 0, data, 0, 4);
				System.arraycopy(mast, headerLength + 4, data, 4, 4);

				System.arraycopy(mast, 4, data, 8, headerLength);
				System.arraycopy(mast, 0 + 4 * 2 + headerLength, data,
						8 + headerLength, extraLength);
				((byte[][]) primary)[i] = data;
			}
		}
    }

    public RequestEnvelope(ChunkHolder chunk) {
        // Reads the chunk data
        byte[] bytes = chunk.data;
        /*
         * Checking whether bytes has data to
         * read
         */
        if (bytes != null) {
            // Declaring byte object to hold data
            primary = new byte[1][];
            // Applies the same reordering as for condition rules to a single block; a zero
            // extension length skips the last copy.
            byte[] header = new byte[bytes.length];
            int headerLength = ByteUtil.readIntAt(0, bytes);
            int extLength = ByteUtil.readIntAt(headerLength + 4, bytes);
            System.arraycopy(bytes, 0, header, 0, 4);
            System.arraycopy(bytes, headerLength + 4, header, 4, 4);
            System
                    .arraycopy(bytes, 4, header, 4 * 2, headerLength);
            if (extLength != 0)
                System.arraycopy(bytes, 4 * 2 + headerLength, header,
                        4 * 2 + headerLength, extLength);

            ((byte[][]) primary)[0] = header;
        }
    }

    /**
     * Captures the message, class name and formatted stack, and recurses on the cause, so the
     * whole cause chain becomes nested envelopes held in primary.
     */
    public RequestEnvelope(Throwable the, StackFormatter formatter) {
        // Returns the localized description of this
        // throwable
        tag = the.getLocalizedMessage();
        // Returns the name of the actual Java language
        // class
        context = the.getClass().getName();
        // Returns the stack trace
        secondary = formatter.formatStack(the.getStackTrace());
        // Returns the cause of this throwable or null if
        // the cause is nonexistent or unknown
        Throwable cause = the.getCause();
        /*
         * Checking if the cause exists or it is
         * unspecified
         */
        primary = cause != null ? new RequestEnvelope(cause, formatter) : null;
    }

    public RequestEnvelope(AdSession adSession, AdBridge fetcher,
                    AdResultCallback callback, AdEventSink eventSink) {
        this.context = adSession;
        this.secondary = fetcher;
        this.primary = callback;
        this.tag = eventSink;
    }

    /**
     * primary and tag each get one flag per batch entry, all starting false; secondary keeps the
     * caller's array.
     */
    public RequestEnvelope(AdBatch batch, boolean[] success) {
        this.context = batch;
        this.secondary = success;
        int size = batch.size;

        this.primary = new boolean[size];
        this.tag = new boolean[size];
    }

	@Override
	public final void onResult(Object objectResult) {
		String json = (String) objectResult;
		// If the session is disabled or the signal flag is off, no fetch happens: a disabled
		// session records an event, and otherwise the raw json goes to the callback with a null
		// second argument.
		if (((AdSession) context).getConfig().disabled
				|| !((Boolean) FlagRegistry.INSTANCE.store.get(AdFlags.SIGNAL_ENABLED))) {
			if (((AdSession) context).getConfig().disabled) {
				final long startMs = System.currentTimeMillis();
				String label = ((AdSession) context).getMetadata().label;
				int eventType = 1;
				// Event type 2 is used when the device state reports the context as active, or
				// when secondary events are enabled by both the flag and the session config;
				// otherwise the type is 1.
				if (AdServices.INSTANCE.deviceState.isActive(((AdSession) context).getContext())
						|| (((Boolean) FlagRegistry.INSTANCE.store.get(AdFlags.SECONDARY_EVENTS))
						&& ((AdSession) context).getConfig().secondaryEvents)) {
					eventType = 2;
				}
				AdEvent event = new AdEvent(startMs, label, json, eventType);
				((AdEventSink) tag).record(event);
			}
			else
				((AdResultCallback) primary).report(json, null);
			return;
		}

		AdBridge bridge = (AdBridge) secondary;
		if (bridge != null) {
			AdResultCallback callback = (AdResultCallback) primary;
			Random random = AdRuntime.INSTANCE.random;
			// With empty json, nothing is fetched or reported on this path.
			if (!TextUtils.isEmpty(json)) {
				SignalFuture signalFuture = bridge.fetch(json, bridge.config.key, random);
				long timeoutMs = ((Integer) FlagRegistry.INSTANCE.store.get(AdFlags.SIGNAL_TIMEOUT_MS)).intValue();
				ScheduledExecutorService executor = bridge.scheduler;
				// The fetch is limited to the flag's timeout using the bridge scheduler, and its
				// outcome goes to AdCallbackHandler on the bridge executor.
				Futures.addCallback(Futures.withTimeout(signalFuture, timeoutMs,
						TimeUnit.MILLISECONDS, executor), new AdCallbackHandler(bridge, callback, json), bridge.executor);
			}

		} else {
			((AdResultCallback) primary).report(json, null);
		}
	}

	@Override
	public final void onError(Throwable error) {
	}

	public RequestEnvelope(ValueAxis instance) {
        // Only an encoded axis with a payload sets primary; otherwise every field stays null and
        // the envelope encodes to just its 4-byte flag word.
        if (instance.isEncoded())
            /* Checks if the payload of the instance exists */
            if (instance.getPayload() != null) {
                primary = new byte[1][];
                byte[] payload = instance.getPayload();
                byte[] header = new byte[payload.length];
                int headerLength = ByteUtil.readIntAt(0, payload);
                int extLength = ByteUtil.readIntAt(headerLength + 4, payload);
                System.arraycopy(payload, 0, header, 0, 4);
                System.arraycopy(payload, headerLength + 4, header, 4,
                        4);

                System.arraycopy(payload, 4, header, 4 * 2,
                        headerLength);
                System.arraycopy(payload, 4 * 2 + headerLength,
                        header, 4 * 2 + headerLength, extLength);

                ((byte[][]) primary)[0] = header;
            }
    }

    /**
     * Follows the layout writeTo uses: 4 bytes for the flag word, then a 4-byte count plus the
     * items for each part present. Each data block adds a 4-byte marker plus its bytes; e.g.
     * blocks of 10 and 6 bytes give 4 + 4 + 14 + 10 = 32.
     */
    public final int encodedLength() {
        int totalPrecision = 4;
        ImageMetrics[] input1 = (ImageMetrics[]) context;
        if (input1 != null) {
            totalPrecision = SizeMath.computeSize(input1.length, 5 * 4, 4,
                    totalPrecision);
        }
        ReferenceGroup[] customUnit = (ReferenceGroup[]) secondary;
        if (customUnit != null) {
            totalPrecision += 1 * 4;
            for (int count = 0; count < customUnit.length; count++) {
                totalPrecision = SizeMath.computeSize(
                        ((CellArea[]) customUnit[count].ranges).length,
                        4 * 4, 4 * 2, totalPrecision);
            }
        }
        byte[][] observations = (byte[][]) primary;
        if (observations != null) {
            totalPrecision += 1 * 4;
            for (int count = 0; count < observations.length; count++) {
                totalPrecision += 4 + observations[count].length;
            }
        }
        String timezone = (String) tag;
        if (timezone != null) {
            totalPrecision = OffsetMath.alignedLength(timezone, 2, 2,
                    totalPrecision);
        }
        return totalPrecision;
    }

    public final int writeTo(byte[] buffer) {
        ImageMetrics[] imageMetrics = (ImageMetrics[]) context;
        byte b2 = 0;
        if (imageMetrics != null) {
            b2 |= 1;
        }
        if ((ReferenceGroup[]) secondary != null) {
            b2 |= 2;
        }
        if ((byte[][]) primary != null) {
            b2 |= 4;
        }
        // Flag bits record which parts follow: 1 for metrics, 2 for range groups, 4 for data
        // blocks and 8 for the string.
        buffer[0] = (String) tag != null ? (byte) (b2 | 8) : b2;
        // Parts start after a 4-byte header word whose first byte holds the flags.
        int startIndex = 1 * 4;
        if (imageMetrics != null) {
            System.arraycopy(ByteUtil.intToBytes(imageMetrics.length), 0,
                    buffer, startIndex, 1 * 4);
            startIndex += 1 * 4;
            if (((ImageMetrics[]) context).length > 0) {
                ImageMetrics data = imageMetrics[0];
                throw null;
            }
        }
        ReferenceGroup[] groups = (ReferenceGroup[]) secondary;
        if (groups != null) {
            startIndex = ResultHelper.copyBytes(groups.length, 0,
                    buffer, startIndex, 1 * 4, startIndex, 1 * 4);
            for (int count = 0; count < groups.length; count++) {
                // Each group writes its kind and range count, followed by 16 bytes per range.
                int count2 = ResultHelper.copyBytes(groups[count].kind,
                        0, buffer, startIndex, 1 * 4, startIndex, 1 * 4);
                count2 = ResultHelper.copyBytes(
                        ((CellArea[]) groups[count].ranges).length, 0,
                        buffer, count2, 1 * 4, count2, 1 * 4);
                for (int count3 = 0; count3 < ((CellArea[]) groups[count].ranges).length; count3++) {
                    ByteWriter.writeCellArea(count2,
                            (CellArea)((CellArea[]) groups[count]
                                    .ranges)[count3], buffer);
                    count2 += 4 * 4;
                }
                startIndex = count2;
            }
        }
        byte[][] dataBlocks = (byte[][]) primary;
        if (dataBlocks != null) {
            startIndex = ResultHelper.copyBytes(dataBlocks.length, 0,
                    buffer, startIndex, 1 * 4, startIndex, 1 * 4);
            for (int count = 0; count < ((byte[][]) primary).length; count++) {
                // Each block is preceded by a 4-byte word whose first byte is 2; the other three
                // bytes are left as the buffer already holds them.
                buffer[startIndex] = (2);
                startIndex += 1 * 4;
                System.arraycopy(dataBlocks[count], 0, buffer, startIndex,
                        dataBlocks[count].length);
                startIndex += dataBlocks[count].length;
            }
        }
        String contentString = (String) tag;
        if (contentString != null) {
            startIndex = ByteWriter.writeString(startIndex, contentString,
                    buffer);
        }
        // Returns the offset just past the written data, which HeaderRecord2 uses as the start of
        // its fixed fields.
        return startIndex;
    }

}
