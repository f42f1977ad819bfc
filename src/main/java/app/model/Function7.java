package app.model;

/** A function body DocumentWriter mode 14 registers; no entry ids are known for it. */
public final class Function7 extends FunctionBody {
}
