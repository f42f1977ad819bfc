package app.model;

/** One function a FunctionBody handles, by id (DocumentWriter mode 14 keys its bodies by the id's text). */
public final class Entry {
    /**
     * The id is fixed at construction, so the key a body was registered under stays valid.
     */
    public final int id;

    public Entry(int id) {
        this.id = id;
    }
}
