package app.ads.di;

/** A message's layout as its dynamicMethod gives it: its default instance, the layout string and the field objects. */
public class MessageInfoData {
    /**
     * The layout string and the objects array belong together. An empty string with no objects
     * describes a message with no fields.
     */
    public final MessageBase defaultInstance;
    public final String info;
    /**
     * The array is kept as passed, not copied.
     */
    public final Object[] objects;

    public MessageInfoData(MessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
