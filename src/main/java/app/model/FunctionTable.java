package app.model;

/** The fallback body (DocumentWriter mode 14's accModel): calls no registered body handles. */
public final class FunctionTable extends FunctionBody {
}
