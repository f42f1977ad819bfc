package app.ads.di;

import account.FilterSpec;
import account.ResultCallback;
import account.SheetRange;
import account.UserEntry;
import storage.FileSet;
import support.NamedConstant;

/**
 * The rest of a user query once its user is found (UserQuery): the query's context, the store
 * the result goes to, the request, the callback that gets the answer, the found user and the
 * processor of that user. The context's delegate is handed this with the request.
 */
public final class Mark {
    public final NamedConstant context;
    public final FileSet store;
    public final SheetRange request;
    public final ResultCallback callback;
    public final UserEntry user;
    public final FilterSpec processor;

    public Mark(NamedConstant context, FileSet store, SheetRange request, ResultCallback callback, UserEntry user,
            FilterSpec processor) {
        this.context = context;
        this.store = store;
        this.request = request;
        this.callback = callback;
        this.user = user;
        this.processor = processor;
    }
}
