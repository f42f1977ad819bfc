package app.ads.di;

/** The message layout (MessageInfoData) as the LiteMessage classes name it. */
public class MessageLayout extends MessageInfoData {

    public MessageLayout(LiteMessage defaultInstance, String info, Object[] objects) {
        super(defaultInstance, info, objects);
    }
}
