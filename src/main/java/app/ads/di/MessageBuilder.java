package app.ads.di;

/** Builds a ProtoMessage (the int is the generated code's unused constructor marker). */
public final class MessageBuilder extends MessageBase.Builder {

    public MessageBuilder(int unused) {
        super(ProtoMessage.getDefaultInstance());
    }
}
