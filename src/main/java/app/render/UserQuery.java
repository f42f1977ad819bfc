/*
 * Handles the result of a user lookup. On success it takes the first returned user and hands it,
 * with the stored file, range, filter and callback, to the context's delegate. Failures, including
 * an empty user list, go to the stored callback. The untyped fields are filled either by the
 * five-argument constructor or directly after the no-argument one.
 */
package app.render;

import account.FilterSpec;
import account.ResultCallback;
import account.SheetRange;
import account.UserEntry;
import account.UserLookup;
import android.support.v4.media.e_2;
import app.ads.di.Mark;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.List;
import storage.FileSet;
import support.NamedConstant;

public final class UserQuery implements ResultCallback {
	public Object context;
	public Object next;
	public Object factory;
	public Object handler;
	public Object items;

	@Override
	public final void onFailure(String text) {
		((ResultCallback) next).onFailure(text);
	}

	@Override
	public final void onSuccess(Object obj) {
		// A null or empty users list is reported as the failure "No users", and nothing is handed
		// on.
		List arr = ((UserLookup) obj).response.users;
		if (arr == null || arr.isEmpty()) {
			((ResultCallback) next).onFailure("No users");
		} else {
			final NamedConstant ctx = (NamedConstant) context;
			final FileSet file = (FileSet) factory;
			final FilterSpec handler_ref = (FilterSpec) handler;
			final UserEntry ud = (UserEntry) arr.get(0);
			final SheetRange loc = (SheetRange) items;
			final ResultCallback onResult = (ResultCallback) next;
			// Each value the Mark needs is null-checked, except the context, which is dereferenced
			// right after.
			StringUtils.checkNotNull(file);
			StringUtils.checkNotNull(handler_ref);
			StringUtils.checkNotNull(ud);
			StringUtils.checkNotNull(loc);
			StringUtils.checkNotNull(onResult);
			((e_2) ctx.delegate).A1(loc, new Mark(ctx, file,
					loc, onResult, ud, handler_ref));
		}
	}

	public UserQuery() {
		next = null;
		factory = null;
		handler = null;
		items = null;
		context = null;
	}

	public UserQuery(NamedConstant context, FileSet file, SheetRange loc, ResultCallback callback,
			FilterSpec processor) {
		this.context = context;
		next = callback;
		factory = file;
		handler = processor;
		items = loc;
	}

	/**
	 * Creates the list on first call when items is null, so later calls return the same list.
	 */
	public final ArrayList getItems() {
		if ((ArrayList) items == null) {
			items = new ArrayList<>();
		}
		return (ArrayList) items;
	}
}
