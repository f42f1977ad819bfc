/*
 * Holds two untyped slots, primary and secondary, whose meaning depends on the constructor used.
 * Each method reads them back in its own role: a file channel and lock for the cross-process lock,
 * a context and a cache directory built on first use, a handler name and its registry, an activity
 * and a dispatch target, or a map and a frozen copy of it. Each method casts both slots to the
 * types of its own role, so calling it on an instance built for another role fails at the cast.
 */
package app.render;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import activity.ActivityAction;
import app.ads.di.Callback;
import app.ads.di.HandlerRegistry;
import app.ads.di.CallbackResult;
import app.ads.di.Holder;
import events.Dispatcher;
import events.Listener;
import provider.Handler;
import provider.Provider2;

public final class CallbackTask
		implements Holder, Callback, Listener, Provider2 {

	public Object primary;
	public Object secondary;

	/**
	 * acquireProcessLock uses this constructor with the channel in primary and the lock in
	 * secondary, which is the order releaseLock reads them back in.
	 */
	public CallbackTask(Object obj, Object obj2) {
		primary = obj;
		secondary = obj2;
	}

	/**
	 * The object goes to secondary and the string to primary; attach reads them back as the
	 * registry and the handler name.
	 */
	public CallbackTask(Object obj, String str) {
		secondary = obj;
		primary = str;
	}

	/**
	 * snapshot later copies the map held in primary; secondary stays null until that first call.
	 */
	public CallbackTask() {
		primary = new HashMap();
	}

	public CallbackTask(Context context) {
		secondary = context;
		primary = null;
	}

	public CallbackTask(String str) {
		primary = str;
		secondary = new ColorValue(true);
	}

	public CallbackTask(UUID uuid, byte[] bArr) {
		primary = uuid;
		secondary = bArr;
	}

	// Takes an exclusive file lock shared across processes; returns null when it cannot be obtained.
	public static CallbackTask acquireProcessLock(Context context) {
		FileChannel fileChannel = null;
		FileLock fileLock = null;
		try {
			File file = new File(context.getFilesDir(), "generatefid.lock");
			fileChannel = new RandomAccessFile(file, "rw").getChannel();
			// Blocks until no other process holds a lock on this file.
			fileLock = fileChannel.lock();
			return new CallbackTask(fileChannel, fileLock);
		} catch (IOException | Error | OverlappingFileLockException e) {
			Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
			// Whatever was opened is undone in reverse order, so a null result leaves no held lock
			// and no open channel.
			if (fileLock != null) {
				try {
					fileLock.release();
				} catch (IOException unused) {
				}
			}
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (IOException unused2) {
				}
			}
			return null;
		}
	}

	@Override
	public final File getVolleyCacheDir() {
		// Builds the directory from the context given to the Context constructor on the first
		// call, then caches it in primary for later calls.
		if (((File) primary) == null) {
			Context context = (Context) secondary;
			primary = new File(context.getCacheDir(), "volley");
		}
		return (File) primary;
	}

	@Override
	public final HandlerRegistry attach(Handler handler) {
		((HandlerRegistry) secondary).register((String) primary, handler);
		return (HandlerRegistry) secondary;
	}

	@Override
	public final void showInActivity(ActivityAction action) {
		action.run((Activity) primary, (Dispatcher.Target) secondary);
	}

	/**
	 * Releases the lock before closing its channel; an IOException is logged and swallowed rather
	 * than thrown.
	 */
	public final void releaseLock() {
		try {
			((FileLock) secondary).release();
			((FileChannel) primary).close();
		} catch (IOException e) {
			Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
		}
	}

	public final synchronized Map snapshot() {
		// The first call freezes an unmodifiable copy of the primary map. Later changes to that
		// map are not seen by any later call.
		if (((Map) secondary) == null) {
			Map map = (Map) primary;
			secondary = Collections.unmodifiableMap(new HashMap(map));
		}
		return (Map) secondary;
	}

	@Override
	public final void onEvent(Object value) {
		CallbackResult result = (CallbackResult) value;
	}

}
