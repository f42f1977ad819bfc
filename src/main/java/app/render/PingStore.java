/*
 * Serves several unrelated roles. The two Object fields are cast to whatever the method in use
 * expects, so each instance works only with the methods that match how it was built. As shown, the
 * roles are building and deleting buffered ping rows, success and failure callbacks selected by
 * kind, building a FileHandle, a linked task queue with context as head and payload as tail
 * guarded by this object's monitor, an AES key-parameter builder, and posting a loaded-HTML
 * message over a WebBridge. A mismatched cast throws ClassCastException.
 */
package app.render;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.HashMap;
import java.util.Map;

import ads.AesKeyParams;
import ads.Builder;
import ads.Consumer;
import ads.ConfigSource;
import ads.Constants;
import ads.ContextSource;
import ads.Defaults;
import ads.EntriesBuilder;
import ads.Entries;
import ads.Failure;
import ads.FileHandle;
import ads.Handle;
import ads.Lifecycle;
import ads.Listener;
import ads.Message;
import ads.Options;
import ads.PayloadSource;
import ads.PingEntry;
import ads.PingKind;
import ads.RecordSource;
import ads.Serializer;
import ads.Sink;
import ads.SourceSink;
import ads.Variant;
import ads.WebBridge;
import ads.Writer;
import tasks.Node;

public final class PingStore implements ContextSource, Lifecycle, SourceSink, Builder, Listener, Sink {
    public final int kind;
    public Object context;
    public Object payload;

    /**
     * Starts the key-parameter role with no key size and the default Variant.
     */
    public PingStore() {
        this.kind = 6;
        this.context = null;
        this.payload = Variant.DEFAULT;
    }

    public PingStore(int kind) {
        this.kind = kind;
    }

    public PingStore(Context context) {
        this.kind = 7;
        PayloadSource config = new PayloadSource();
        this.context = context.getApplicationContext();
        this.payload = config;
    }

    public PingStore(Object context, int kind, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    public PingStore(Object context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public Entries buildEntries(int qid, RecordSource pings, int[] state) {
        Serializer encoder = Defaults.SERIALIZER;
        EntriesBuilder builder = new EntriesBuilder();
        int index = 0;
        // Adds a single entry, for index 0.
        while (true) {
            if (index > 0) {
                return builder.build();
            }
            String queryId = (String) this.payload;
            PingKind pingType = (PingKind) this.context;
            builder.add(new PingEntry(qid, pings, index, pingType, state[index], queryId));
            index++;
        }
    }

    @Override
    public Object deletePings(Object connection) {
        SQLiteDatabase db = (SQLiteDatabase) connection;
        String queryId = (String) this.payload;
        int version = Constants.version;
        db.delete("offline_buffered_pings", "gws_query_id = ? AND event_state = ?", new String[]{queryId, Integer.toString(0)});
        return null;
    }

    @Override
    public void onSuccess(Object store) {
        switch (this.kind) {
            case 2:
                ((Consumer) this.context).accept(store);
                return;
            default:
                ((Writer) store).write((String) this.context, (Options) this.payload);
                return;
        }
    }

    @Override
    public Handle build() {
        ConfigSource config = ((PayloadSource) this.payload).build();
        Context context2 = (Context) this.context;
        return new FileHandle(context2, config);
    }

    @Override
    public void onFailure(Throwable t) {
        switch (this.kind) {
            case 2:
                ((Failure) this.payload).notifyFailure();
                return;
            default:
                return;
        }
    }

    /**
     * Appends at the tail. A head with no tail means the two ends are out of step, so it throws.
     * On an empty queue the task becomes both head and tail. notifyAll wakes threads blocked in
     * waitForTask.
     */
    public synchronized void addTask(Node task) {
        if (((Node) this.payload) != null) {
            ((Node) this.payload).next = task;
            this.payload = task;
        } else if (((Node) this.context) != null) {
            throw new IllegalStateException("Head present, but no tail");
        } else {
            this.payload = task;
            this.context = task;
        }
        notifyAll();
    }

    /**
     * Removes the head and returns it, or returns null when empty. Taking the last node also
     * clears the tail so that addTask starts over.
     */
    public synchronized Node takeTask() {
        Node task;
        task = (Node) this.context;
        if (((Node) this.context) != null && (this.context = ((Node) this.context).next) == null) {
            this.payload = null;
        }
        return task;
    }

    /**
     * Waits at most once for up to one second, so it can still return null after a timeout or an
     * early wake-up.
     */
    public synchronized Node waitForTask() throws InterruptedException {
        if (((Node) this.context) == null) {
            wait(1000);
        }
        return takeTask();
    }

    public void setKeySize(int sizeBytes) throws InvalidAlgorithmParameterException {
        // Only 16- or 32-byte keys are accepted. The size is stored boxed in context, where
        // buildKey reads it.
        if (sizeBytes != 16 && sizeBytes != 32) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(sizeBytes)));
        }
        this.context = Integer.valueOf(sizeBytes);
    }

    public AesKeyParams buildKey() throws GeneralSecurityException {
        Integer keySize = (Integer) this.context;
        if (keySize == null) {
            throw new GeneralSecurityException("Key size is not set");
        } else if (((Variant) this.payload) == null) {
            throw new GeneralSecurityException("Variant is not set");
        } else {
            return new AesKeyParams(keySize, (Variant) this.payload);
        }
    }

    @Override
    public void onMessage(Object message) {
        Message message2 = (Message) message;
    }

    @Override
    public void onHtmlLoaded(String jsCode, int statusCode, String error, boolean supportChromeInitialization) {
        WebBridge webBridge = (WebBridge) this.context;
        Map data = (Map) this.payload;
        HashMap message = new HashMap();
        message.put("messageType", "validatorHtmlLoaded");
        message.put("id", (String) data.get("id"));
        webBridge.channel.post(message);
    }
}
