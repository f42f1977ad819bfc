package app.render;

/**
 * Connection entry (default size 1): login flags, credentials, location strings and the raw
 * header and trailer blocks written around them.
 */
public final class LoginInfo extends SizedEntry {
    public boolean autoLogin;
    public boolean debug;
    public boolean keepAlive;
    public boolean cached;
    public boolean encrypted;
    public boolean rememberMe;
    public boolean unicode;
    public boolean readOnly;
    public boolean secure;
    public int version;
    public int code;
    public int entryCount;
    public byte mode;
    public byte level;
    public byte kind;
    public byte extra;
    /**
     * Kept as raw bytes around the fields; nothing here parses or checks them.
     */
    public byte[] headerBytes;
    public byte[] trailerBytes;
    public String userName;
    public String password;
    public String domain;
    public String host;
    public String path;
    public String title;
    public String subject;
    public String comment;

    @Override
    public final int getDefaultSize() {
        // A new entry counts as one unit unless its size is set otherwise.
        return 1;
    }
}
