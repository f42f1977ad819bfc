package ads;

import app.ads.di.ByteBlock;

/** A serialized key template: the type URL, the serialized key format and the output prefix type. */
public final class KeyTemplateSerialization {
    /** The template itself. */
    public static final class Template {
        private final String typeUrl;
        /**
         * The serialized key format, kept here as bytes without parsing.
         */
        private final ByteBlock value;
        /**
         * Decides the prefix of keys made from the template; RAW gives none.
         */
        private final KeyPrefixType outputPrefixType;

        /**
         * No checks: null arguments are stored as given.
         */
        public Template(String typeUrl, ByteBlock value, KeyPrefixType outputPrefixType) {
            this.typeUrl = typeUrl;
            this.value = value;
            this.outputPrefixType = outputPrefixType;
        }

        public String getTypeUrl() {
            return typeUrl;
        }

        public ByteBlock getValue() {
            return value;
        }

        public KeyPrefixType getOutputPrefixType() {
            return outputPrefixType;
        }
    }

    public final Template template;

    public KeyTemplateSerialization(Template template) {
        this.template = template;
    }
}
