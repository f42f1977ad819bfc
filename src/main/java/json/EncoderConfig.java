/*
 * Holds the encoder registries and options that JsonEncoder hands to each new encoding context.
 * The constructor preloads value encoders for String, Boolean and Date. registerEncoder puts an
 * object encoder for a class and removes any value encoder for it, just as the constructor removes
 * object encoders for the classes it gives value encoders.
 */
package json;

import model.ObjectEncoder;
import model.ValueEncoder;
import model.ValueEncoderContext;

import config.Configurator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class EncoderConfig implements Configurator<EncoderConfig> {
    public static final UnsupportedTypeEncoder UNSUPPORTED_TYPE_ENCODER = new UnsupportedTypeEncoder();
    public static final StringEncoder STRING_ENCODER = new StringEncoder();
    public static final BooleanEncoder BOOLEAN_ENCODER = new BooleanEncoder();
    public static final DateEncoder DATE_ENCODER = new DateEncoder();
    public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    /**
     * Runs for types that no map or built-in case handles; the default throws.
     */
    public UnsupportedTypeEncoder fallbackEncoder = EncoderConfig.UNSUPPORTED_TYPE_ENCODER;
    /**
     * When true, JsonEncoderContext.encodeField omits null fields instead of writing them as null.
     */
    public boolean skipNullValues = false;

    public static final class DateEncoder implements ValueEncoder {
        /**
         * Shared formatter fixed to UTC with a literal Z. For example, the Date at epoch 0 becomes
         * "1970-01-01T00:00:00.000Z".
         */
        public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public DateEncoder() {
        }

        @Override // model.Encoder
        public final void encode(Object item, Object obj) throws IOException {
            Date date = (Date) item;
            String text;
            // SimpleDateFormat keeps mutable state, so the one shared instance is locked while
            // formatting.
            synchronized (isoFormat) {
                text = isoFormat.format(date);
            }
            ((ValueEncoderContext) obj).encode(text);
        }
    }

    public EncoderConfig() {
        this.valueEncoders.put(String.class, STRING_ENCODER);
        this.objectEncoders.remove(String.class);
        this.valueEncoders.put(Boolean.class, BOOLEAN_ENCODER);
        this.objectEncoders.remove(Boolean.class);
        this.valueEncoders.put(Date.class, DATE_ENCODER);
        this.objectEncoders.remove(Date.class);
    }

    /**
     * Returns this, so registrations can be chained.
     */
    @Override // config.Configurator
    public final Configurator registerEncoder(Class cls, ObjectEncoder objectEncoder) {
        this.objectEncoders.put(cls, objectEncoder);
        this.valueEncoders.remove(cls);
        return this;
    }
}
