/*
 * Routes calls from many callback and factory interfaces to one stored payload object. Each
 * interface method casts payload to the type it needs. Only the methods that match the payload
 * given to the constructor can therefore run, and a mismatch fails with ClassCastException. The
 * type field, fixed at construction, is read only by accept and its alias onEvent.
 */
package pdf;

import android.content.Context;

import app.ads.di.ByteArrayDataSource;
import app.ads.di.ChartComponent;
import app.ads.di.ContextDrawable;
import app.ads.di.DataSource;
import app.ads.di.DataSourceFactory;
import app.ads.di.EventTarget;
import app.ads.di.Finisher;
import app.ads.di.ObjectFactory;
import app.ads.di.OutputTarget;
import app.ads.di.PayloadListener;
import app.ads.di.RequestListener;
import app.ads.di.RequestToken;
import app.ads.di.SplitIterator;
import app.ads.di.SplitStrategy;
import app.ads.di.Target;
import app.ads.di.TargetConsumer;
import app.ads.di.Value;
import app.events.EventPayload;
import app.io.ByteStream;
import result.FilterSpec;
import result.ResultCallback;
import app.text.TextSplitter;

import org.json.JSONObject;

import java.util.Iterator;

public final class DelegatingAdapter implements ObjectFactory, ChartComponent, Value, Finisher, SplitStrategy, DataSourceFactory, TargetConsumer, ResultCallback
{
	public final int type;
	/**
	 * Object that every method delegates to; getBytes may replace it with a new ByteStream.
	 */
	public Object payload;

	@Override
	public final Object createDrawable() {
		return new ContextDrawable((Context)payload);
	}

	@Override
	public final DataSource createBuffer() {
		return new ByteArrayDataSource((byte[])payload);
	}

	@Override
	public final void finishOutput() {
		((OutputTarget)payload).finish();
	}

	/**
	 * Returns null for a null payload, otherwise the buffer of the ByteStream payload; a stream
	 * whose length minus offset differs from its buffer length is first copied into a fresh
	 * ByteStream that replaces payload.
	 */
	public final byte[] getBytes() {
		ByteStream stream = (ByteStream)payload;
		if (stream == null)
			return null;

		// Re-wrap when the stream only covers part of its buffer.
		if (stream.length - stream.arrayOffset != stream.getBuffer().length) {
			byte[] bytes = ((ByteStream)payload).toByteArray();
			payload = new ByteStream(bytes, 0, bytes.length, true);
		}
		return ((ByteStream)payload).getBuffer();
	}

	@Override
	public final Iterator iterate(TextSplitter splitter, CharSequence str) {
		return new SplitIterator(this, splitter, str);
	}

	/**
	 * media_type 0 maps to 2 and 1 maps to 1; any other value, including a missing key read as -1,
	 * maps to 3.
	 */
	public final int getMediaType() {
		int mediaType = ((JSONObject)payload).optInt("media_type", -1);
		if (mediaType != 0) {
			if (mediaType != 1) {
				return 3;
			}
			return 1;
		}
		return 2;
	}

	@Override
	public final void accept(Object target) {
		// Only type 2 forwards anything, handing payload to the target's onPayload; for every
		// other type the target is only cast to EventTarget, which throws if it is not one.
		switch (type) {
			case 2:
				PayloadListener listener = (PayloadListener)target;
				EventPayload eventPayload = (EventPayload)payload;
				listener.onPayload(eventPayload);
				break;
			default:
				EventTarget mapped = (EventTarget)target;
				break;
		}
	}

	@Override
	public final void onEvent(Object target) {
		accept(target);
	}

	@Override
	public final void applyTo(Target target) {
		target.register((RequestListener)payload);
	}

	@Override
	public final void onError(String text) {
		ResultCallback callback = (ResultCallback)payload;
		callback.onError(text);
	}

	@Override
	public final void onResult(Object target) {
		FilterSpec filterSpec = (FilterSpec)target;
		ResultCallback callback = (ResultCallback)payload;
		callback.onResult(filterSpec);
	}

	/**
	 * Leaves payload null and type 0.
	 */
	public DelegatingAdapter() {
		type = 0;
	}

	public DelegatingAdapter(int kind, Object obj) {
		type = kind;
		payload = obj;
	}

	/**
	 * Token and callback constructors fix type at 9 and 11, which accept treats like any type
	 * other than 2.
	 */
	public DelegatingAdapter(RequestToken token) {
		type = 9;
		payload = token;
	}

	public DelegatingAdapter(ResultCallback callback) {
		type = 11;
		payload = callback;
	}
}
